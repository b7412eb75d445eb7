-- Catalog rows for the tests.
INSERT INTO master.syslogins (suid, name, password, dbname, language, fullname, status) VALUES
  (1, 'sa', 'secret', 'master', 'us_english', NULL, 0),
  (3, 'alice', 'alicepw', 'pubs2', 'us_english', 'Alice Smith', 0),
  (4, 'bob', 'bobpw', 'master', NULL, NULL, 2);
INSERT INTO master.syssrvroles (srid, name) VALUES (0, 'sa_role'), (1, 'sso_role'), (2, 'oper_role');
INSERT INTO master.sysloginroles (suid, srid) VALUES (1, 0), (1, 1), (1, 2), (4, 2);

INSERT INTO master.sysdevices (name, phyname, low, high, status, cntrltype, vdevno) VALUES
  ('master', '/data/master.dat', 0, 51199, 3, 0, 0),
  ('datadev1', '/data/datadev1.dat', 16777216, 16828415, 2, 0, 1),
  ('logdev1', '/data/logdev1.dat', 33554432, 33579007, 16386, 0, 2),
  ('tapedump1', '/dev/nst0', 0, 1280, 16, 3, NULL),
  ('diskdump1', '/backups/diskdump1.dmp', 0, 0, 16, 2, NULL);

CALL create_database('pubs2', 4);
INSERT INTO pubs2.sysusers VALUES (3, 3, 0, 'alice', NULL);
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, int_value) VALUES
  (35, 0, 'PS', 'minimum password length', 8), (35, 0, 'PS', 'maximum failed logins', 5);
