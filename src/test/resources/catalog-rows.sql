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
  (14, 0, 'PS', 'role', 40, NULL, 30), (14, 1, 'PS', 'role', 41, NULL, 7);

INSERT INTO master.sysdevices (name, phyname, low, high, status, status2, cntrltype, vdevno) VALUES
  ('master', '/d/master.dat', 0, 51199, 3, 0, 0, 0),
  ('shopdata', '/d/shopdata.dat', 16777216, 16879615, 2, 1, 0, 1),
  ('shoplog', '/d/shoplog.dat', 33554432, 33605631, 16386, 0, 0, 2),
  ('tape1', '/dev/rmt0', 0, 640, 16, 0, 4, NULL),
  ('disk1', '/dumps/disk1.dmp', 0, 0, 16, 0, 2, NULL),
  ('memdev', 'memdev', 50331648, 50341887, 2, 8, 0, 3);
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

-- shop: data on shopdata (segments system, default, fastseg), log on shoplog; owned by carol
INSERT INTO master.sysusages (dbid, segmap, lstart, size, vstart, vdevno) VALUES
  (5, 11, 0, 25600, 16777216, 1), (5, 4, 25600, 12800, 33554432, 2);
UPDATE master.sysdatabases SET suid = 5, status = 4, status2 = 1 WHERE name = 'shop';
INSERT INTO shop.syssegments VALUES (3, 'fastseg', 0);
INSERT INTO shop.systhresholds (segment, free_space, proc_name) VALUES (3, 2048, 'fast_alert');
INSERT INTO shop.sysusers VALUES (-2, 16400, 16400, 'sellers', NULL), (-2, 16401, 16401, 'buyers', NULL),
  (5, 5, 16400, 'carol', NULL), (6, 6, 16401, 'dave', NULL);
INSERT INTO shop.sysobjects (id, name, type, deltrig) VALUES
  (2000001, 'price_rule', 'R', 0), (2000002, 'one_default', 'D', 0), (2000003, 'cheap_items', 'V', 0),
  (2000004, 'add_item', 'P', 0), (2000005, 'items_upd', 'TR', 2000100), (2000006, 'card_key', 'EK', 0),
  (2000007, 'xp_ping', 'XP', 0), (2000008, 'f_abs', 'F', 0), (2000009, 'ws_items', 'WS', 0),
  (2000010, 'hidden_proc', 'P', 0), (2000011, 'quoteWS', 'U', 0);
INSERT INTO shop.sysprocedures (id) VALUES (2000001), (2000002), (2000003), (2000004), (2000005), (2000007),
  (2000008), (2000009), (2000010);
INSERT INTO shop.syscomments (id, text, status) VALUES
  (2000001, 'create rule price_rule as @p > 0', 0), (2000002, 'create default one_default as 1', 0),
  (2000003, 'create view cheap_items as select * from items where price < 10', 0),
  (2000004, 'create procedure add_item @n varchar(20) as insert items (name) values (@n)', 0),
  (2000005, 'create trigger items_upd on items for update as print "updated"', 0),
  (2000007, 'pinglib.so', 0), (2000008, 'create function f_abs (x int) returns int language java', 0),
  (2000009, 'create service ws_items type xml as select * from items', 0), (2000010, 'secret text', 1);
INSERT INTO shop.systypes (usertype, type, length, name, allownulls, tdefault, domain, prec, scale) VALUES
  (101, 56, 4, 'qty', 1, 2000002, 0, NULL, NULL), (102, 63, 9, 'price', 0, 0, 2000001, 12, 2);
-- add_pair: a procedure group, the text rows of its two members interleaved
INSERT INTO shop.sysobjects (id, name, type) VALUES (2000014, 'add_pair', 'P');
INSERT INTO shop.sysprocedures (id, number) VALUES (2000014, 1), (2000014, 2);
INSERT INTO shop.syscomments (id, number, colid, text) VALUES (2000014, 1, 1, 'create procedure add_pair;1 as '),
  (2000014, 2, 1, 'create procedure add_pair;2 as '), (2000014, 1, 2, 'select 1'), (2000014, 2, 2, 'select 2');
-- code: a domain rule and an access rule
INSERT INTO shop.sysobjects (id, name, type) VALUES (2000012, 'code_access', 'R');
INSERT INTO shop.sysprocedures (id) VALUES (2000012);
INSERT INTO shop.syscomments (id, text) VALUES (2000012, 'create access rule code_access as @c > 0');
INSERT INTO shop.systypes (usertype, type, length, name, domain, accessrule) VALUES (103, 56, 4, 'code', 2000001, 2000012);
INSERT INTO shop.sysprotects (id, uid, action, protecttype) VALUES (2000004, 6, 224, 0), (0, 5, 207, 1);
INSERT INTO shop.sysencryptkeys (id, type, status, eklen, value, eksalt) VALUES (2000006, 0, 32, 192, 'C0DE1', 'AB');
INSERT INTO shop.sysattributes (class, attribute, object_type, object_cinfo, object, object_info1, char_value,
  text_value) VALUES (25, 0, 'EC', NULL, NULL, 1, 'FF', NULL),
  (18, 0, 'P', 'quotesvc', 2000011, NULL, 'GetQuoteMethod', NULL),
  (18, 0, 'WF', 'quotesvc', NULL, NULL, NULL, 'http://quotes.example/q?wsdl'),
  (9, 1, 'OD', 'quoteWS', NULL, NULL, 'quote_sds.db.dbo.quoteWS', NULL);
INSERT INTO shop.syscolumns (id, colid, name, type, length, usertype) VALUES (2000007, 1, '@host', 39, 30, 2);
INSERT INTO master.sysconfigures (config, name, value) VALUES (500, 'enable encrypted columns', 1);

-- shop tables: items (datapages, identity, primary key, inline default) and orders (unique constraint, a
-- descending index, a check constraint, a foreign key to items)
INSERT INTO shop.sysobjects (id, name, type, sysstat2, sysstat3, deltrig) VALUES (2000100, 'items', 'U', 16384, 0, 0),
  (2000200, 'orders', 'U', 0, 32768, 0), (2000101, 'items_qty_df', 'D', 0, 0, 0), (2000203, 'qty_chk', 'C', 0, 0, 0),
  (2000204, 'orders_item_fk', 'RI', 0, 0, 0);
INSERT INTO shop.sysprocedures (id, status) VALUES (2000101, 4096), (2000203, 4096);
INSERT INTO shop.syscomments (id, text) VALUES (2000101, 'DEFAULT  1'), (2000203, 'CONSTRAINT qty_chk CHECK (qty > 0)');
INSERT INTO shop.syscolumns (id, colid, name, status, type, length, usertype, prec, scale, cdefault) VALUES
  (2000100, 1, 'item_id', 128, 63, 5, 10, 9, 0, 0), (2000100, 2, 'name', 0, 39, 20, 2, NULL, NULL, 0),
  (2000100, 3, 'qty', 0, 56, 4, 7, NULL, NULL, 2000101), (2000100, 4, 'cost', 8, 62, 4, 8, NULL, NULL, 0),
  (2000200, 1, 'order_no', 0, 56, 4, 7, NULL, NULL, 0), (2000200, 2, 'item_id', 0, 63, 5, 10, 9, 0, 0),
  (2000200, 3, 'qty', 8, 56, 4, 7, NULL, NULL, 0), (2000200, 4, 'withheld', 8, 47, 10, 1, NULL, NULL, 0);
-- items.card: encrypted with card_key, its decrypt default in syscomments
INSERT INTO shop.syscolumns (id, colid, name, status, type, length, usertype, status2, encrkeyid, encrkeydb) VALUES
  (2000100, 5, 'card', 8, 39, 20, 2, 4096, 2000006, 'shop');
INSERT INTO shop.sysattributes (class, attribute, object_type, object, object_info1, object_info2) VALUES
  (26, 0, 'DD', 2000102, 2000100, 5);
INSERT INTO shop.syscomments (id, text) VALUES (2000102, 'decrypt default ''Hidden''');
INSERT INTO shop.sysindexes (name, id, indid, status, status2, segment, keycnt, keys, conditionid) VALUES
  ('items', 2000100, 0, 0, 0, 1, 0, NULL, 0), ('items_pk', 2000100, 2, 2050, 2, 1, 2, '1', NULL),
  ('orders', 2000200, 0, 0, 0, 3, 0, NULL, 0), ('orders_uq', 2000200, 2, 2, 2, 1, 3, '1,2', NULL),
  ('orders_qty_idx', 2000200, 3, 512, 0, 1, 2, '-3', NULL);
INSERT INTO shop.syspartitions (name, indid, id, partitionid, segment) VALUES ('items_2000100', 0, 2000100, 2000100, 1),
  ('orders_2000200', 0, 2000200, 2000200, 3);
INSERT INTO shop.sysconstraints (constrid, tableid, status) VALUES (2000203, 2000200, 128), (2000204, 2000200, 64);
INSERT INTO shop.sysreferences (constrid, tableid, reftabid, keycnt, frgndbid, pmrydbid, fokey1, refkey1) VALUES
  (2000204, 2000200, 2000100, 1, 5, 5, 2, 1);
INSERT INTO shop.syskeys (id, type, depid, keycnt, key1, key2) VALUES (2000100, 1, NULL, 2, 1, 2),
  (2000200, 2, 2000100, 1, 2, NULL);
INSERT INTO shop.sysprotects (id, uid, action, protecttype, columns) VALUES (2000200, 16401, 197, 1, '08');
INSERT INTO master.sysobjects (id, name, type) VALUES (99001, 'monTableTransfer', 'U');

-- cust'notes: a name with a quote
INSERT INTO shop.sysobjects (id, name, type) VALUES (2000400, 'cust''notes', 'U');
INSERT INTO shop.syscolumns (id, colid, name, status, type, length, usertype) VALUES (2000400, 1, 'body', 8, 39, 40, 2);
INSERT INTO shop.sysindexes (name, id, indid, segment, keycnt) VALUES ('cust''notes', 2000400, 0, 1, 0);
INSERT INTO shop.syspartitions (name, indid, id, partitionid, segment) VALUES ('cn_2000400', 0, 2000400, 2000400, 1);

-- tags: an index on a column whose name needs quotes, and a functional index
INSERT INTO shop.sysobjects (id, name, type) VALUES (2000500, 'tags', 'U'), (2000502, 'tags_fn_expr', 'C');
INSERT INTO shop.syscolumns (id, colid, name, status, type, length, usertype, status3, computedcol) VALUES
  (2000500, 1, 'tag_id', 0, 56, 4, 7, 0, NULL), (2000500, 2, 'tag-code', 0, 39, 10, 2, 0, NULL),
  (2000500, 3, 'sybfi3_1', 8, 56, 4, 7, 1, 2000502);
INSERT INTO shop.syscomments (id, text) VALUES (2000502, 'AS case when tag_id is not null then tag_id else 0 end MATERIALIZED');
INSERT INTO shop.sysindexes (name, id, indid, segment, keycnt, keys) VALUES ('tags', 2000500, 0, 1, 0, NULL),
  ('tags_code_idx', 2000500, 2, 1, 2, '2'), ('tags_fn_idx', 2000500, 3, 1, 2, '3');
INSERT INTO shop.syspartitions (name, indid, id, partitionid, segment) VALUES ('tags_2000500', 0, 2000500, 2000500, 1);

-- prices: range partitions, their conditions in syscomments
INSERT INTO shop.sysobjects (id, name, type) VALUES (2000300, 'prices', 'U'), (2000301, 'prices_cond', 'N');
INSERT INTO shop.syscolumns (id, colid, name, type, length, usertype) VALUES (2000300, 1, 'yr', 56, 4, 7);
INSERT INTO shop.sysindexes (name, id, indid, segment, keycnt, partitiontype, conditionid) VALUES
  ('prices', 2000300, 0, 1, 0, 1, 2000301);
INSERT INTO shop.syspartitions (name, indid, id, partitionid, segment) VALUES ('p_old', 0, 2000300, 2000310, 1),
  ('p_new', 0, 2000300, 2000311, 3);
INSERT INTO shop.syspartitionkeys (id, indid, colid, position) VALUES (2000300, 0, 1, 1);
INSERT INTO shop.syscomments (id, number, text, partitionid) VALUES (2000301, 1, 'values <= (2020)', 2000310),
  (2000301, 2, 'values <= (2030)', 2000311);

-- a temporary database and an archive database of shop, with its scratch database
CALL create_database('tempdb', 2);
CALL create_database('scratch', 8);
CALL create_database('shop_arch', 9);
UPDATE master.sysdatabases SET status3 = 4194304 WHERE name = 'shop_arch';
INSERT INTO master.sysusages (dbid, segmap, lstart, size, vstart, vdevno) VALUES (2, 7, 0, 1024, 1024, 0),
  (8, 7, 0, 2560, 16830000, 1), (9, 3, 0, 5120, 16840000, 1);
INSERT INTO master.sysattributes (class, attribute, object_type, object, char_value) VALUES (28, 0, 'D', 9, 'scratch');
-- tempdb in the temporary database group tempgrp
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo) VALUES (16, 0, 'D', 'tempdb'),
  (16, 0, 'GR', 'tempgrp');
