/*
 * Starts a test server from the cluster rows script and checks the generated logical cluster and
 * cache scripts.
 */
package com.sybase.ddlgen;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logical clusters, on a server that is a shared disk cluster.
 */
public class ClusterTest extends StandInTestBase
{
    @BeforeClass
    public static void start() throws Exception
    {
        // The rows script supplies the clusters, profile, instances and caches that the assertions
        // below expect.
        startServer(false, "src/test/resources/cluster-rows.sql");
    }

    @Test
    public void logicalClustersWithTheirLoadProfile() throws Exception
    {
        String ddl = ddl("-TLC", "-N%");
        // use master must appear before the first IF EXISTS, because the cluster existence checks
        // run in master.
        assertTrue(ddl, ddl.indexOf("use master\n") != -1 && ddl.indexOf("use master\n") < ddl.indexOf("IF EXISTS"));
        assertContains(ddl, "exec sp_cluster 'logical', 'drop', 'BatchLC', 'cluster'",
            "exec sp_cluster 'profile', 'create', 'batch_profile'",
            "exec sp_cluster 'profile', 'set', 'batch_profile', 'threshold', 'dynamic', '600'",
            "exec sp_cluster 'logical', 'create', 'BatchLC'\nexec sp_cluster 'logical', 'add', 'BatchLC', 'instance', 'node1'\n"
            + "exec sp_cluster 'logical', 'add', 'BatchLC', 'failover', 'node2', '3'\n",
            "exec sp_cluster 'logical', 'set', 'BatchLC', 'load_profile', 'batch_profile'",
            "exec sp_cluster 'logical', 'add', 'WebLC', 'route', 'application', 'web_app'",
            "exec sp_cluster 'logical', 'set', 'WebLC', 'open'");
    }

    @Test
    public void globalAndInstanceCaches() throws Exception
    {
        // Checks both a global cache with partitions and a cache bound to instance node1.
        assertContains(ddl("-TC", "-N%"), "exec  sp_cacheconfig  'cache_a' , '2048K' , mixed, 'cache_partition=4'",
            "exec  sp_cacheconfig  'node1_cache' , '512K' , mixed , 'instance node1'");
    }
}
