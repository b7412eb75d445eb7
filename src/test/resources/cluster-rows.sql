-- A shared disk cluster with two logical clusters.
UPDATE master.globals SET value = 'shared disk cluster' WHERE name = 'clustermode';
INSERT INTO master.monWorkloadProfile VALUES (7, 'user', 'batch_profile', 10, 50, 20, 10, 10, 0, 30, 70, 600);
INSERT INTO master.monLogicalCluster (Name, LoadProfile, SystemView, StartupMode, FailoverMode, DownRoutingMode,
  Roles) VALUES ('BatchLC', 'batch_profile', 'instance', 'manual', 'group', 'open', ''),
  ('WebLC', '', 'cluster', 'automatic', 'instance', 'system', 'open');
INSERT INTO master.monLogicalClusterInstance VALUES ('BatchLC', 'node1', 'base', NULL), ('BatchLC', 'node2', 'failover', 3),
  ('WebLC', 'node2', 'base', NULL);
INSERT INTO master.monLogicalClusterRoute VALUES ('WebLC', 'application', 'web_app');
INSERT INTO master.sysinstances VALUES (1, 'node1');
INSERT INTO master.sysconfigures (config, name, parent, value, value4, status, instanceid) VALUES
  (19, 'node1_cache', 19, 512, 1, 8, 1);
