-- The app's content database: schema and a few made-up rows. DatabaseHelper runs these
-- statements, each ending with ";" at the end of a line, when it first creates the database.

CREATE TABLE categories (id INTEGER PRIMARY KEY, name TEXT, table_name TEXT, detail_view_type TEXT, category TEXT);
INSERT INTO categories VALUES (1, 'Buildings', 'building', 'map_view', 'places');
INSERT INTO categories VALUES (2, 'Architects', 'Celebrity_Cells', 'list_view', 'people');
INSERT INTO categories VALUES (3, 'Recipes', 'recipe', 'food_view', 'food');
INSERT INTO categories VALUES (4, 'Language', 'ld_word', 'language_view', 'language');

CREATE TABLE building (id INTEGER PRIMARY KEY, name TEXT, image_name TEXT, description TEXT, latitude TEXT, longitude TEXT, built TEXT, style TEXT);
INSERT INTO building VALUES (1, 'Old Town Hall', 'old_town_hall', 'A brick hall with a clock tower on the market square.', '48.2082', '16.3738', '1455', 'Gothic');
INSERT INTO building VALUES (2, 'Stone Bridge Gate', 'stone_bridge_gate', 'A fortified gate at the end of the old stone bridge.', '48.2101', '16.3770', '1502', 'Late Gothic');
INSERT INTO building VALUES (3, 'Grain Exchange', 'grain_exchange', 'A domed trading hall built for the grain merchants.', '48.2065', '16.3702', '1788', 'Neoclassical');

CREATE TABLE Celebrity_Cells (id INTEGER PRIMARY KEY, name TEXT, image_name TEXT, description TEXT, born TEXT, nationality TEXT, famous_work TEXT);
INSERT INTO Celebrity_Cells VALUES (1, 'Anna Weber', 'anna_weber', 'Architect of public halls and bridges.', '1712', 'Austrian', 'Grain Exchange');
INSERT INTO Celebrity_Cells VALUES (2, 'Marco Lenti', 'marco_lenti', 'Master builder known for domes.', '1650', 'Italian', 'Chapel of the Sun');

CREATE TABLE recipe (id INTEGER PRIMARY KEY, name TEXT, image_name TEXT, servings INTEGER, taste TEXT, cooking_type TEXT, cooking_time TEXT, method TEXT, country TEXT);
INSERT INTO recipe VALUES (1, 'Guild Hall Bread Soup', 'bread_soup', 4, 'Savoury', 'Boiled', '40', 'Toast the bread|Simmer the bread in the broth|Season and serve', 'Austria');
INSERT INTO recipe VALUES (2, 'Stonemason Rye Pancakes', 'rye_pancakes', 2, 'Sweet', 'Fried', '25', 'Whisk the flour with the eggs and a little water|Rest the batter|Fry in butter until golden', 'Germany');

-- Fact images and the record of those already shown.
CREATE TABLE facts (id INTEGER PRIMARY KEY, name TEXT, gif_name TEXT);
INSERT INTO facts VALUES (1, 'Tallest brick tower', 'fact_1.png');
INSERT INTO facts VALUES (2, 'Oldest stone bridge', 'fact_2.png');
CREATE TABLE fact_usage (id INTEGER PRIMARY KEY, name TEXT, gif_name TEXT);

-- Recipe detail and nutrition (DatabaseManager). An ingredient row of a recipe gives its
-- amount as written (quantity, unit) and its weight in grams (gram_quantity), and names the base
-- ingredient (a row of ingredient_names, in the contributions section below) whose nutrients it
-- has. Nutrients are stored per 100 g of the base ingredient; the amount in a recipe is
-- per_100g * gram_quantity / 100, in the nutrient's unit. dri is the daily reference intake in
-- the same unit. A base ingredient without nutrient rows (salt) adds nothing.
CREATE TABLE ingredients (id INTEGER PRIMARY KEY, recipe_id INTEGER, name TEXT, quantity TEXT, unit TEXT, base_ingredient_id INTEGER, gram_quantity REAL);
INSERT INTO ingredients VALUES (1, 1, 'stale bread', '4', 'slices', 1, 160);
INSERT INTO ingredients VALUES (2, 1, 'beef broth', '1', 'litre', 2, 1000);
INSERT INTO ingredients VALUES (3, 1, 'onion', '1', 'piece', 4, 110);
INSERT INTO ingredients VALUES (4, 1, 'salt', '1', 'pinch', 5, 1);
INSERT INTO ingredients VALUES (5, 2, 'rye flour', '200', 'g', 6, 200);
INSERT INTO ingredients VALUES (6, 2, 'eggs', '2', 'piece', 7, 100);
INSERT INTO ingredients VALUES (7, 2, 'butter', '2', 'tbsp', 3, 28);
INSERT INTO ingredients VALUES (8, 2, 'salt', '1', 'pinch', 5, 1);
CREATE TABLE nutrients (name TEXT PRIMARY KEY, unit TEXT, dri REAL);
INSERT INTO nutrients VALUES ('Energy', 'kcal', 2000);
INSERT INTO nutrients VALUES ('Protein', 'g', 50);
INSERT INTO nutrients VALUES ('Carbohydrate', 'g', 275);
INSERT INTO nutrients VALUES ('Fat', 'g', 78);
INSERT INTO nutrients VALUES ('Fibre', 'g', 28);
CREATE TABLE ingredient_nutrients (base_ingredient_id INTEGER, nutrient TEXT, per_100g REAL);
INSERT INTO ingredient_nutrients VALUES (1, 'Energy', 265);
INSERT INTO ingredient_nutrients VALUES (1, 'Protein', 9);
INSERT INTO ingredient_nutrients VALUES (1, 'Carbohydrate', 49);
INSERT INTO ingredient_nutrients VALUES (1, 'Fat', 3.2);
INSERT INTO ingredient_nutrients VALUES (1, 'Fibre', 2.7);
INSERT INTO ingredient_nutrients VALUES (2, 'Energy', 7);
INSERT INTO ingredient_nutrients VALUES (2, 'Protein', 1.1);
INSERT INTO ingredient_nutrients VALUES (2, 'Carbohydrate', 0.4);
INSERT INTO ingredient_nutrients VALUES (2, 'Fat', 0.2);
INSERT INTO ingredient_nutrients VALUES (4, 'Energy', 40);
INSERT INTO ingredient_nutrients VALUES (4, 'Protein', 1.1);
INSERT INTO ingredient_nutrients VALUES (4, 'Carbohydrate', 9.3);
INSERT INTO ingredient_nutrients VALUES (4, 'Fat', 0.1);
INSERT INTO ingredient_nutrients VALUES (6, 'Energy', 325);
INSERT INTO ingredient_nutrients VALUES (6, 'Protein', 10.3);
INSERT INTO ingredient_nutrients VALUES (6, 'Carbohydrate', 69);
INSERT INTO ingredient_nutrients VALUES (6, 'Fat', 1.6);
INSERT INTO ingredient_nutrients VALUES (6, 'Fibre', 22.6);
INSERT INTO ingredient_nutrients VALUES (7, 'Energy', 143);
INSERT INTO ingredient_nutrients VALUES (7, 'Protein', 12.6);
INSERT INTO ingredient_nutrients VALUES (7, 'Carbohydrate', 0.7);
INSERT INTO ingredient_nutrients VALUES (7, 'Fat', 9.5);
INSERT INTO ingredient_nutrients VALUES (3, 'Energy', 717);
INSERT INTO ingredient_nutrients VALUES (3, 'Protein', 0.9);
INSERT INTO ingredient_nutrients VALUES (3, 'Carbohydrate', 0.1);
INSERT INTO ingredient_nutrients VALUES (3, 'Fat', 81);
INSERT INTO ingredient_nutrients VALUES (4, 'Fibre', 1.7);

-- Language module: the word list (table ld_word) in categories, each word rendered in Hindi
-- with its phonetic spelling and audio clip, and the word itself in each base language; the
-- categories' names in the base languages; the texts of the language screens per base
-- language (msg_*_lang); the time a rewarded video unlocked a table; the in-app packages.
CREATE TABLE ld_word_category (id INTEGER PRIMARY KEY, name TEXT, image_name TEXT);
INSERT INTO ld_word_category VALUES (1, 'greetings', 'greetings.png');
INSERT INTO ld_word_category VALUES (2, 'numbers', 'numbers.png');
INSERT INTO ld_word_category VALUES (3, 'food', 'food.png');
CREATE TABLE ld_word_category_lang (category_id INTEGER, lang TEXT, name TEXT);
INSERT INTO ld_word_category_lang VALUES (1, 'english', 'greetings');
INSERT INTO ld_word_category_lang VALUES (2, 'english', 'numbers');
INSERT INTO ld_word_category_lang VALUES (3, 'english', 'food and drink');
INSERT INTO ld_word_category_lang VALUES (1, 'french', 'salutations');
INSERT INTO ld_word_category_lang VALUES (2, 'french', 'nombres');
INSERT INTO ld_word_category_lang VALUES (3, 'french', 'nourriture');
CREATE TABLE ld_word (id INTEGER PRIMARY KEY, category_id INTEGER, rendering TEXT, phonetic TEXT, audio_name TEXT, image_name TEXT, locked INTEGER);
INSERT INTO ld_word VALUES (1, 1, 'नमस्ते', 'namaste', 'word_clip.wav', 'greetings.png', 0);
INSERT INTO ld_word VALUES (2, 1, 'धन्यवाद', 'dhanyavaad', 'word_clip.wav', 'greetings.png', 0);
INSERT INTO ld_word VALUES (3, 1, 'अलविदा', 'alvida', 'word_clip.wav', 'greetings.png', 1);
INSERT INTO ld_word VALUES (4, 2, 'एक', 'ek', 'word_clip.wav', 'numbers.png', 0);
INSERT INTO ld_word VALUES (5, 2, 'दो', 'do', 'word_clip.wav', 'numbers.png', 0);
INSERT INTO ld_word VALUES (6, 2, 'तीन', 'teen', 'word_clip.wav', 'numbers.png', 1);
INSERT INTO ld_word VALUES (7, 3, 'पानी', 'paani', 'word_clip.wav', 'food.png', 0);
INSERT INTO ld_word VALUES (8, 3, 'रोटी', 'roti', 'word_clip.wav', 'food.png', 0);
INSERT INTO ld_word VALUES (9, 3, 'चावल', 'chaaval', 'word_clip.wav', 'food.png', 1);
CREATE TABLE ld_word_lang (word_id INTEGER, lang TEXT, word TEXT);
INSERT INTO ld_word_lang VALUES (1, 'english', 'hello');
INSERT INTO ld_word_lang VALUES (2, 'english', 'thank you');
INSERT INTO ld_word_lang VALUES (3, 'english', 'goodbye');
INSERT INTO ld_word_lang VALUES (4, 'english', 'one');
INSERT INTO ld_word_lang VALUES (5, 'english', 'two');
INSERT INTO ld_word_lang VALUES (6, 'english', 'three');
INSERT INTO ld_word_lang VALUES (7, 'english', 'water');
INSERT INTO ld_word_lang VALUES (8, 'english', 'bread');
INSERT INTO ld_word_lang VALUES (9, 'english', 'rice');
INSERT INTO ld_word_lang VALUES (1, 'french', 'bonjour');
INSERT INTO ld_word_lang VALUES (2, 'french', 'merci');
INSERT INTO ld_word_lang VALUES (3, 'french', 'au revoir');
INSERT INTO ld_word_lang VALUES (4, 'french', 'un');
INSERT INTO ld_word_lang VALUES (5, 'french', 'deux');
INSERT INTO ld_word_lang VALUES (6, 'french', 'trois');
INSERT INTO ld_word_lang VALUES (7, 'french', 'eau');
INSERT INTO ld_word_lang VALUES (8, 'french', 'pain');
INSERT INTO ld_word_lang VALUES (9, 'french', 'riz');
CREATE TABLE translations (key TEXT, lang TEXT, text TEXT);
INSERT INTO translations VALUES ('msg_later_lang', 'french', 'Plus tard');
INSERT INTO translations VALUES ('msg_yes_lang', 'french', 'Oui');
INSERT INTO translations VALUES ('msg_no_lang', 'french', 'Non');
INSERT INTO translations VALUES ('msg_ridofads_lang', 'french', 'Supprimer les publicités ?');
INSERT INTO translations VALUES ('msg_download_lang', 'french', 'Télécharger');
INSERT INTO translations VALUES ('msg_audiodownload_lang', 'french', 'Téléchargez le pack audio pour une meilleure expérience !');
INSERT INTO translations VALUES ('msg_audiodownloadagain_lang', 'french', 'Vous avez déjà téléchargé le son ! Le télécharger à nouveau ?');
INSERT INTO translations VALUES ('msg_audiopack_lang', 'french', 'Téléchargez le pack audio pour une meilleure expérience !');
INSERT INTO translations VALUES ('msg_videoonitsway_lang', 'french', 'La vidéo arrive !');
INSERT INTO translations VALUES ('msg_videonotloaded_lang', 'french', 'Aucune vidéo disponible pour le moment.');
INSERT INTO translations VALUES ('msg_image_lang', 'french', 'Image');
INSERT INTO translations VALUES ('msg_word_lang', 'french', 'Mot');
INSERT INTO translations VALUES ('msg_rendering_lang', 'french', 'Hindi');
INSERT INTO translations VALUES ('msg_phonetic_lang', 'french', 'Phonétique');
INSERT INTO translations VALUES ('msg_audio_lang', 'french', 'Audio');
INSERT INTO translations VALUES ('msg_watchvideounlock_lang', 'french', 'Regardez une vidéo pour débloquer tous les mots pendant une heure !');
CREATE TABLE video_unlock (table_name TEXT PRIMARY KEY, unlock_time TEXT);
CREATE TABLE in_app_packages (sku TEXT PRIMARY KEY, product_id TEXT, name TEXT, title TEXT, description TEXT, price TEXT, purchased INTEGER);
INSERT INTO in_app_packages VALUES ('com.seltavik.ed.premium.adfree', 'adfree', 'Ad free', 'Remove ads', 'Use the app without ads.', '$1.99', 0);
INSERT INTO in_app_packages VALUES ('com.seltavik.ed.premium', 'premium', 'Premium', 'Everything', 'No ads, all places, all words and all recipes.', '$4.99', 0);
INSERT INTO in_app_packages VALUES ('com.seltavik.cg.premium.place', 'place', 'Places', 'All places', 'Every place on the map.', '$1.99', 0);
INSERT INTO in_app_packages VALUES ('com.seltavik.cg.premium.language', 'language', 'Language', 'All words', 'Every word of the word list, without videos.', '$1.99', 0);
INSERT INTO in_app_packages VALUES ('com.seltavik.cg.premium.recipe', 'recipe', 'Recipes', 'All recipes', 'Every recipe with its nutrients.', '$1.99', 0);

-- Favourites: the terms a user marked; synced = 1 once the remote copy is written.
CREATE TABLE favourites (term_id INTEGER, term_name TEXT, image_name TEXT, table_name TEXT, category TEXT, view_type TEXT, synced INTEGER DEFAULT 0, PRIMARY KEY (term_id, table_name));

-- User reviews (term detail / feedback): the signed-in user's own review of each term.
CREATE TABLE user_reviews (entity_id INTEGER, entity_name TEXT, image_name TEXT, user_id TEXT, user_name TEXT, rating TEXT, table_name TEXT, feedback TEXT, sync_status INTEGER, time_stamp TEXT, PRIMARY KEY (user_id, entity_id));

-- The user's reviews as fetched from the server (recipe screen's contributions list).
CREATE TABLE contributions (id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id INTEGER, entity_name TEXT, image_name TEXT, table_name TEXT, user_id TEXT, user_name TEXT, rating TEXT, feedback TEXT, time_stamp TEXT);

-- Contributions: units and ingredient names offered by the recipe form, word categories and
-- label translations (msg_*_lang keys) of the language form, and the contributions waiting to
-- be sent (form = the form as JSON).

-- Contributions: units and ingredient names offered by the recipe form, and the contributions
-- waiting to be sent (form = the form as JSON). The language form's word categories and label
-- translations (msg_*_lang keys) are the language module's tables.
CREATE TABLE units (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO units VALUES (1, 'g');
INSERT INTO units VALUES (2, 'kg');
INSERT INTO units VALUES (3, 'ml');
INSERT INTO units VALUES (4, 'cup');
INSERT INTO units VALUES (5, 'tbsp');
INSERT INTO units VALUES (6, 'tsp');
INSERT INTO units VALUES (7, 'piece');
INSERT INTO units VALUES (8, 'pinch');
CREATE TABLE ingredient_names (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO ingredient_names VALUES (1, 'Stale bread');
INSERT INTO ingredient_names VALUES (2, 'Beef broth');
INSERT INTO ingredient_names VALUES (3, 'Butter');
INSERT INTO ingredient_names VALUES (4, 'Onion');
INSERT INTO ingredient_names VALUES (5, 'Salt');
INSERT INTO ingredient_names VALUES (6, 'Rye flour');
INSERT INTO ingredient_names VALUES (7, 'Egg');
CREATE TABLE pending_contributions (start_time INTEGER PRIMARY KEY, collection TEXT, form TEXT);

-- Nearby map: a second map category (its Market Fountain shares the Old Town Hall's spot; the Hill
-- Chapel Cross is 6.5 km east, the lighthouse far away), the terms open without a premium pack,
-- and the event log.
INSERT INTO categories VALUES (5, 'Monuments', 'monument', 'map_view', 'places');
CREATE TABLE monument (id INTEGER PRIMARY KEY, name TEXT, image_name TEXT, description TEXT, latitude TEXT, longitude TEXT, erected TEXT);
INSERT INTO monument VALUES (1, 'Plague Column', 'plague_column', 'A carved column raised after an epidemic ended.', '48.2087', '16.3712', '1693');
INSERT INTO monument VALUES (2, 'Market Fountain', 'market_fountain', 'A stone fountain in front of the town hall.', '48.2082', '16.3738', '1560');
INSERT INTO monument VALUES (3, 'River Gate Statue', 'river_gate_statue', 'A bronze figure of a ferryman by the river gate.', '48.2123', '16.3801', '1821');
INSERT INTO monument VALUES (4, 'Tower Sundial', 'tower_sundial', 'A sundial painted on the wall of the old tower.', '48.2095', '16.3689', '1610');
INSERT INTO monument VALUES (5, 'Bridge Saint', 'bridge_saint', 'A stone saint watching over the old bridge.', '48.2110', '16.3745', '1723');
INSERT INTO monument VALUES (6, 'Hill Chapel Cross', 'hill_chapel_cross', 'A wayside cross on the road up to the hill chapel.', '48.2082', '16.4610', '1802');
INSERT INTO monument VALUES (7, 'Harbour Lighthouse', 'harbour_lighthouse', 'A lighthouse of a far-away harbour town.', '47.0707', '15.4395', '1870');
CREATE TABLE unlocked_terms (table_name TEXT, term_id INTEGER, PRIMARY KEY (table_name, term_id));
INSERT INTO unlocked_terms VALUES ('building', 1);
INSERT INTO unlocked_terms VALUES ('building', 2);
INSERT INTO unlocked_terms VALUES ('monument', 1);
INSERT INTO unlocked_terms VALUES ('monument', 2);
CREATE TABLE event_log (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, time_stamp INTEGER);
