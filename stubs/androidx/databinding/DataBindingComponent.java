// Stand-in for androidx.databinding (the data-binding runtime is not served here):
// the marker interface that the generated binding classes pass along.
package androidx.databinding;

public interface DataBindingComponent {
}
