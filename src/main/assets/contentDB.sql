-- The content database: categories, their words, and the languages of each package (db_name).
-- word.unlock_status is 1 for a free word; word.old_id is the id a word had before an update renumbered it.
CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE word (id INTEGER PRIMARY KEY, category_id INTEGER, word TEXT, translation TEXT, phonetic TEXT, rendering TEXT, image TEXT, voice TEXT, unlock_status INTEGER, old_id INTEGER);
CREATE TABLE language (id INTEGER PRIMARY KEY, name TEXT, local_name TEXT, db_name TEXT, pronounce INTEGER);
CREATE TABLE language_name (language_id INTEGER, base_language TEXT, name TEXT);
INSERT INTO category (id, name) VALUES
(1, 'Greetings'),
(2, 'Food'),
(3, 'Numbers');
INSERT INTO word (id, category_id, word, translation, phonetic, rendering, image, voice, unlock_status) VALUES
(101, 1, 'Hello', 'Здраво', 'zdravo', 'Здраво', 'hello.png', 'hello.mp3', 1),
(102, 1, 'Good morning', 'Добро утро', 'dobro utro', 'Добро утро', 'good_morning.png', 'good_morning.mp3', 1),
(103, 1, 'Thank you', 'Благодарам', 'blagodaram', 'Благодарам', 'thank_you.png', 'thank_you.mp3', 0),
(201, 2, 'Bread', 'Леб', 'leb', 'Леб', 'bread.png', 'bread.mp3', 1),
(202, 2, 'Water', 'Вода', 'voda', 'Вода', 'water.png', 'water.mp3', 1),
(203, 2, 'Cheese', 'Сирење', 'sirenje', 'Сирење', 'cheese.png', 'cheese.mp3', 0),
(301, 3, 'One', 'Еден', 'eden', 'Еден', 'one.png', 'one.mp3', 1),
(302, 3, 'Two', 'Два', 'dva', 'Два', 'two.png', 'two.mp3', 0);
INSERT INTO language (id, name, local_name, db_name, pronounce) VALUES
(1, 'English', 'English', 'pkg_iLP_ldprodlangpkg', 0),
(2, 'Macedonian', 'Македонски', 'pkg_iLP_ldprodlangpkg', 1);
INSERT INTO language_name (language_id, base_language, name) VALUES
(1, 'English', 'English'),
(2, 'English', 'Macedonian'),
(1, 'Macedonian', 'Англиски'),
(2, 'Macedonian', 'Македонски');
