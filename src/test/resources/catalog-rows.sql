-- Catalog rows for the tests: two objects of each type.
INSERT INTO master.syslogins (suid, name, password, dbname, language, fullname, status) VALUES
  (1, 'sa', 'secret', 'master', 'us_english', NULL, 0),
  (5, 'carol', 'c', 'shop', 'french', 'Carol Jones', 32),
  (6, 'dave', 'd', 'master', NULL, NULL, 2);
INSERT INTO master.syssrvroles (srid, name, password) VALUES (0, 'sa_role', NULL), (1, 'sso_role', NULL),
  (40, 'audit_role', 'x'), (41, 'clerk_role', NULL);
INSERT INTO master.sysloginroles (suid, srid) VALUES (1, 0), (1, 1), (5, 41), (6, 40);
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, object, object_info1, int_value) VALUES
  (35, 0, 'PS', 'maximum failed logins', NULL, NULL, 3),
  (8, 2, 'RL', NULL, 40, 41, NULL),
  (14, 0, 'PS', 'role', 40, NULL, 30);

INSERT INTO master.sysdevices (name, phyname, low, high, status, status2, cntrltype, vdevno) VALUES
  ('master', '/d/master.dat', 0, 51199, 3, 0, 0, 0),
  ('shopdata', '/d/shopdata.dat', 16777216, 16879615, 2, 1, 0, 1),
  ('shoplog', '/d/shoplog.dat', 33554432, 33605631, 16386, 0, 0, 2),
  ('tape1', '/dev/rmt0', 0, 640, 16, 0, 4, NULL),
  ('disk1', '/dumps/disk1.dmp', 0, 0, 16, 0, 2, NULL);
INSERT INTO sybsystemprocs.sysobjects (id, name, type) VALUES (1001, 'sp_dbextend', 'P');
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, char_value) VALUES
  (19, 52, 'DV', 'shopdata', '400M');

INSERT INTO master.sysconfigures (config, name, parent, value, value4, status, comment) VALUES
  (19, 'cache_a', 19, 2048, 4, 8, NULL), (19, 'cache_b', 19, 1024, 1, 196640, NULL),
  (21, 'cache_a', 19, 0, 0, 0, '8K');
INSERT INTO master.syscurconfigs (config, memory_used, comment) VALUES (21, 256, 'cache_a');

INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, object, object_info1, char_value) VALUES
  (6, 1, 'EG', 'eg_a', NULL, NULL, '3:'), (6, 1, 'EG', 'eg_b', NULL, NULL, '4:5:'),
  (6, 0, 'UC', 'EC_a', NULL, NULL, 'MEDIUM'), (6, 0, 'UC', 'EC_b', NULL, NULL, 'LOW'),
  (6, 0, 'LG', '', 5, NULL, 'EC_a');

INSERT INTO master.sysservers (srvid, srvname, srvnetname, srvclass, srvstatus) VALUES
  (0, 'HOME', 'HOME', 0, 0), (3, 'FAR', 'farhost', 1, 2);
INSERT INTO master.sysremotelogins (remoteserverid, remoteusername, suid, status) VALUES (3, 'far_user', 6, 0);

CALL create_database('shop', 5);
