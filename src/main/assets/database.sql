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

-- Fact images and the record of those already shown.
CREATE TABLE facts (id INTEGER PRIMARY KEY, name TEXT, gif_name TEXT);
INSERT INTO facts VALUES (1, 'Tallest brick tower', 'fact_1.png');
INSERT INTO facts VALUES (2, 'Oldest stone bridge', 'fact_2.png');
CREATE TABLE fact_usage (id INTEGER PRIMARY KEY, name TEXT, gif_name TEXT);

-- Favourites (sign-in core): the terms a user marked; synced = 1 once the remote copy is written.
CREATE TABLE favourites (term_id INTEGER, term_name TEXT, image_name TEXT, table_name TEXT, category TEXT, view_type TEXT, synced INTEGER DEFAULT 0, PRIMARY KEY (term_id, table_name));

-- User reviews (term detail / feedback): the signed-in user's own review of each term.
CREATE TABLE user_reviews (entity_id INTEGER, entity_name TEXT, image_name TEXT, user_id TEXT, user_name TEXT, rating TEXT, table_name TEXT, feedback TEXT, sync_status INTEGER, time_stamp TEXT, PRIMARY KEY (user_id, entity_id));

-- Contributions: units and ingredient names offered by the recipe form, word categories and
-- label translations (msg_*_lang keys) of the language form, and the contributions waiting to
-- be sent (form = the form as JSON).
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
CREATE TABLE IF NOT EXISTS ld_word_category (id INTEGER PRIMARY KEY, name TEXT, language TEXT);
INSERT INTO ld_word_category (name, language) VALUES ('Greetings', 'english');
INSERT INTO ld_word_category (name, language) VALUES ('Directions', 'english');
INSERT INTO ld_word_category (name, language) VALUES ('At the museum', 'english');
CREATE TABLE IF NOT EXISTS translations (key TEXT PRIMARY KEY, text TEXT);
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
