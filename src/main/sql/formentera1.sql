-- The places, challenges and audio-guide languages of the app. The build turns this file into
-- the asset formentera1.sqlite, which DataBaseHelper copies on first use. name, description and
-- prize hold string resource names; image holds drawable names.
PRAGMA user_version = 1;

CREATE TABLE places (id INTEGER PRIMARY KEY, number INTEGER, name TEXT, image TEXT, latitude REAL,
	longitude REAL, description TEXT, payload TEXT, shared TEXT DEFAULT '0', mostrar INTEGER);
CREATE TABLE challenges (id INTEGER PRIMARY KEY, name TEXT, prize TEXT, description TEXT,
	places TEXT, image TEXT);
CREATE TABLE languages (name TEXT, prefix TEXT);

INSERT INTO places (id, number, name, image, latitude, longitude, description, payload, mostrar) VALUES
	(1, 1, 'lugar_sant_francesc', 'img_sant_francesc', 38.7057, 1.4289, 'desc_sant_francesc', '1001', 1),
	(2, 2, 'lugar_estany_pudent', 'img_estany_pudent', 38.7215, 1.4530, 'desc_estany_pudent', '1002', 2),
	(3, 3, 'lugar_ses_illetes', 'img_ses_illetes', 38.7550, 1.4330, 'desc_ses_illetes', '1003', 3),
	(4, 4, 'lugar_far_barbaria', 'img_far_barbaria', 38.6397, 1.3903, 'desc_far_barbaria', '1004', 4),
	(5, 5, 'lugar_far_mola', 'img_far_mola', 38.6636, 1.5843, 'desc_far_mola', '1005', 5);

INSERT INTO challenges (id, name, prize, description, places, image) VALUES
	(1, 'reto_faros', 'premio_faros', 'desc_reto_faros', '4,5', 'img_reto_faros'),
	(2, 'reto_norte', 'premio_norte', 'desc_reto_norte', '1,2,3', 'img_reto_norte');

INSERT INTO languages (name, prefix) VALUES
	('Castellano', 'es'), ('English', 'en'), ('Deutsch', 'de'),
	('Catalan', 'ca'), ('Italian', 'it'), ('French', 'fr');
