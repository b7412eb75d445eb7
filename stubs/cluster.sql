-- Sample rows for a shared disk cluster (give it after sample.sql): two logical clusters with their
-- instances, failover groups, routes and load profiles.
UPDATE master.globals SET value = 'shared disk cluster' WHERE name = 'clustermode';
INSERT INTO master.sysinstances VALUES (1, 'ase1'), (2, 'ase2'), (3, 'ase3');
INSERT INTO master.monWorkloadProfile VALUES
  (1, 'system', 'sybase_profile_oltp', 30, 20, 30, 10, 10, 0, 20, 50, 500),
  (2, 'user', 'sales_profile', 40, 20, 20, 10, 10, 0, 25, 60, 400);
INSERT INTO master.monLogicalCluster (Name, LoadProfile, SystemView, StartupMode, FailoverMode, DownRoutingMode,
  Roles, Attributes) VALUES
  ('SalesLC', 'sales_profile', 'cluster', 'automatic', 'group', 'system', 'open', 0),
  ('ReportLC', 'sybase_profile_oltp', 'instance', 'manual', 'instance', 'disconnect', '', 0);
INSERT INTO master.monLogicalClusterInstance VALUES ('SalesLC', 'ase1', 'base', NULL), ('SalesLC', 'ase2', 'failover', 1),
  ('ReportLC', 'ase3', 'base', NULL), ('ReportLC', 'ase1', 'failover', 1), ('ReportLC', 'ase2', 'failover', 2);
INSERT INTO master.monLogicalClusterRoute VALUES ('SalesLC', 'application', 'sales_app'), ('SalesLC', 'login', 'alice'),
  ('ReportLC', 'alias', 'REPORTS');
-- a cache local to instance ase1
INSERT INTO master.sysconfigures (config, name, parent, value, value4, status, instanceid) VALUES
  (19, 'ase1_cache', 19, 2048, 1, 8, 1);
