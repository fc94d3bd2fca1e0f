-- The congress database that MyApplication copies from the assets on first start.
-- build/aapt.sh turns this file into the asset named by Settings.DB.
PRAGMA user_version = 1;

CREATE TABLE day (id INTEGER PRIMARY KEY, date TEXT NOT NULL);
CREATE TABLE hall (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE section (id INTEGER PRIMARY KEY, id_day INTEGER NOT NULL REFERENCES day(id),
    id_hall INTEGER NOT NULL REFERENCES hall(id), time TEXT NOT NULL, name TEXT NOT NULL);
-- id_market is the participant's id on the marketplace server.
CREATE TABLE participant (id INTEGER PRIMARY KEY, name TEXT NOT NULL, id_market INTEGER);
CREATE TABLE presentation (id INTEGER PRIMARY KEY, id_section INTEGER NOT NULL REFERENCES section(id),
    id_author INTEGER NOT NULL REFERENCES participant(id), name TEXT NOT NULL);

INSERT INTO day VALUES (1, '2019-06-26'), (2, '2019-06-27');
INSERT INTO hall VALUES (1, 'Velký sál'), (2, 'Malý sál');
INSERT INTO section VALUES
    (1, 1, 1, '09:00', 'Zahájení kongresu'),
    (2, 1, 1, '11:00', 'Chronická onemocnění'),
    (3, 1, 2, '11:00', 'Workshop: komunikace s pacientem'),
    (4, 2, 1, '09:00', 'Prevence v praxi'),
    (5, 2, 2, '14:00', 'Digitální medicína');
INSERT INTO participant VALUES
    (1, 'Jana Nováková', 101),
    (2, 'Petr Svoboda', 102),
    (3, 'Eva Dvořáková', 103),
    (4, 'Martin Černý', 104),
    (5, 'Lucie Procházková', NULL);
INSERT INTO presentation VALUES
    (1, 1, 1, 'Všeobecné lékařství dnes'),
    (2, 2, 2, 'Diabetes v ordinaci praktika'),
    (3, 2, 1, 'Péče o seniory'),
    (4, 3, 3, 'Jak sdělit špatnou zprávu'),
    (5, 4, 2, 'Očkování dospělých'),
    (6, 5, 4, 'Telemedicína');
