package com.seltavik.ed.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.FactData;

import java.io.InputStream;

/**
 * Picks the next fact not shown yet, shows its picture in the host screen's fact_image inside
 * fact_layout, then hands the fact to the host's own recordFactUsage(FactData).
 */
public class FetchFactTask extends AsyncTask<Void, Void, FactData> {

    private final Activity host;

    public FetchFactTask(Activity host) {
        this.host = host;
    }

    @Override
    protected FactData doInBackground(Void... params) {
        return DatabaseHelper.getInstance().getNextFact();
    }

    @Override
    protected void onPostExecute(FactData fact) {
        if (fact == null || host.isFinishing()) {
            return;
        }
        try (InputStream in = host.getAssets().open("facts/" + fact.getGifName())) {
            ((ImageView) host.findViewById(R.id.fact_image)).setImageBitmap(BitmapFactory.decodeStream(in));
            host.findViewById(R.id.fact_layout).setVisibility(View.VISIBLE);
            // Each host screen declares its own recordFactUsage(FactData).
            host.getClass().getDeclaredMethod("recordFactUsage", FactData.class).invoke(host, fact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
