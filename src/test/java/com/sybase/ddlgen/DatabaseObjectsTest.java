/*
 * Checks the DDL generated for the database-level object types against a test server. It covers
 * whole databases with filters, the extended database kinds, segments, users, groups, datatypes,
 * encryption keys, web services consumers and compiled objects. Each test calls ddl with
 * command-line options, then either looks for expected statements or compares the reported error
 * message.
 */
package com.sybase.ddlgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database-level object types.
 */
public class DatabaseObjectsTest extends StandInTestBase
{
    @BeforeClass
    public static void start() throws Exception
    {
        startServer(false);
    }

    @Test
    public void database() throws Exception
    {
        // -TDB generates the whole database script, and the expected pieces cover segments,
        // groups, users, rules, types, views, procedures, the owner, options and thresholds.
        String ddl = ddl("-TDB", "-Nshop");
        assertContains(ddl, "create database shop on shopdata = 50\nlog on shoplog = 25\n",
            "exec sp_addsegment 'fastseg', 'shop', 'shopdata'", "exec sp_addgroup 'sellers'",
            "exec sp_adduser 'carol' ,'carol' ,'sellers'", "create rule price_rule as @p > 0",
            "exec  sp_addtype 'price' , 'numeric(12,2)' , nonull", "create view cheap_items",
            "create procedure add_item", "exec sp_changedbowner 'carol', true",
            "exec master.dbo.sp_dboption shop, 'select into/bulkcopy', true",
            "exec master.dbo.sp_dboption shop, 'abort tran on log full', true",
            "sp_addthreshold shop, 'fastseg', 2048, fast_alert");
        // Segments must be written before groups in a database script.
        assertTrue(ddl.indexOf("sp_addsegment") < ddl.indexOf("sp_addgroup"));
        // -F filters out object kinds: with SGM and P, segments and procedures disappear while
        // views remain.
        String filtered = ddl("-TDB", "-Nshop", "-FSGM,P");
        assertFalse(filtered.contains("sp_addsegment") || filtered.contains("create procedure add_item"));
        assertTrue(filtered.contains("create view cheap_items"));
        // Even when filtered, the script switches to the database before it adds groups.
        assertTrue(filtered, filtered.contains("use shop") && filtered.indexOf("use shop") < filtered.indexOf("sp_addgroup"));
        // A filter list naming EKC, SEP and WS is accepted without any Invalid Filter message
        // being printed.
        assertFalse(printedBy(() -> ddl("-TDB", "-Nshop", "-FEKC,SEP,WS")).contains("Invalid Filter"));
    }

    @Test
    public void extendedTypesChooseTheDatabases() throws Exception
    {
        // -XO picks the kind of database: D gives only temporary databases, A only archive
        // databases and U only user databases.
        String temporary = ddl("-TDB", "-N%", "-XOD");
        assertTrue(temporary, temporary.contains("create temporary database tempdb on master = 2") && !temporary.contains("shop"));
        assertContains(temporary, "sp_tempdb 'add' , 'tempdb', 'tempgrp'");
        String archive = ddl("-TDB", "-N%", "-XOA");
        assertContains(archive, "create archive database shop_arch on shopdata = 10 with SCRATCH_DATABASE = scratch");
        assertFalse(archive.contains("create database"));
        String user = ddl("-TDB", "-N%", "-XOU");
        assertTrue(user.contains("create database shop on") && !user.contains("tempdb") && !user.contains("shop_arch"));
    }

    @Test
    public void segments() throws Exception
    {
        assertContains(ddl("-TSGM", "-Nshop.%"), "IF EXISTS (SELECT 1 FROM shop.dbo.syssegments s WHERE name = 'fastseg')",
            "exec sp_addsegment 'fastseg', 'shop', 'shopdata'");
        // A segment that does not exist is reported as SGM4 with the full name.
        assertEquals("SGM4: The specified Segment not found: shop.nope", error("-TSGM", "-Nshop.nope"));
    }

    @Test
    public void usersWithTheirGrants() throws Exception
    {
        assertContains(ddl("-TUSR", "-Nshop.%"), "exec sp_adduser 'dave' ,'dave' ,'buyers'",
            "IF EXISTS (SELECT 1 FROM shop.dbo.sysusers WHERE name = 'dave')",
            "Grant Execute on dbo.add_item to dave with grant option", "Grant Create View to carol");
    }

    @Test
    public void groups() throws Exception
    {
        // The -D database plus the -N pattern %ers matches both buyers and sellers.
        String ddl = ddl("-TGRP", "-Dshop", "-N%ers");
        assertContains(ddl, "exec sp_addgroup 'buyers'", "exec sp_addgroup 'sellers'");
        // -D and the database part of -N must name the same database.
        assertEquals("GRP3: Inconsistent parameter supplied, i.e -D and -N option refers to different Databases, Please check: shop.sellers", error("-TGRP", "-Dmaster", "-Nshop.sellers"));
    }

    @Test
    public void userDefinedDatatypes() throws Exception
    {
        assertContains(ddl("-TUDD", "-Nshop.%"), "exec  sp_addtype 'qty' , 'int' , null",
            "sp_bindefault 'dbo.one_default', 'qty'", "sp_bindrule 'dbo.price_rule', 'price'",
            "sp_bindrule 'dbo.price_rule', 'code'");
    }

    @Test
    public void encryptionKeysAndTheSystemPassword() throws Exception
    {
        // The system encryption password comes before the key DDL.
        String ddl = ddl("-TEK", "-Nshop.dbo.%");
        assertContains(ddl, "sp_encryption system_encr_passwd, 'password'",
            "create encryption key shop.dbo.card_key for AES\nwith keylength 192 \ninit_vector NULL");
        // The SEP filter drops the system password call.
        assertFalse(ddl("-TEK", "-Nshop.dbo.%", "-FSEP").contains("sp_encryption"));
        // -XOD adds the key value and status to the key DDL.
        assertContains(ddl("-TEK", "-Nshop.dbo.%", "-XOD"), "keyvalue 0xC0DE1 \nkeystatus 32");
        // a database part that is no identifier is not put into the query
        assertEquals("EK8: The specified encrypted key does not exist: shop x.dbo.%", error("-TEK", "-Nshop x.dbo.%"));
    }

    @Test
    public void webServicesConsumers() throws Exception
    {
        // The consumer's WSDL address appears quoted inside the generated script.
        assertContains(ddl("-TWSC", "-Dshop", "-N%"),
            "rtrim(ltrim(convert(char(120), 'http://quotes.example/q?wsdl'))))",
            "sp_webservices 'add', 'http://quotes.example/q?wsdl', 'quote_sds' ,'GetQuoteMethod=quoteWS'");
    }

    @Test
    public void compiledObjects() throws Exception
    {
        assertContains(ddl("-TP", "-Nshop.dbo.%"), "create procedure add_item",
            "sp_procxmode 'add_item', unchained", "--The source text of the object is hidden:shop.dbo.hidden_proc");
        // A procedure group is written as each numbered member in turn, each in its own batch.
        assertContains(ddl("-TP", "-Nshop.dbo.add_pair"),
            "create procedure add_pair;1 as select 1\ngo \n\ncreate procedure add_pair;2 as select 2\ngo");
        assertContains(ddl("-TV", "-Nshop.dbo.cheap_items"), "drop view cheap_items", "create view cheap_items");
        assertContains(ddl("-TTR", "-Nshop.dbo.items.items_upd"), "create trigger items_upd on items");
        assertContains(ddl("-TD", "-Nshop.dbo.%"), "create default one_default as 1");
        assertContains(ddl("-TR", "-Nshop.dbo.%"), "create rule price_rule as @p > 0");
        assertContains(ddl("-TXP", "-Nshop.dbo.%"), "CREATE PROCEDURE dbo.xp_ping\n\t@host varchar(30) \nAS EXTERNAL NAME 'pinglib.so'");
        assertContains(ddl("-TF", "-Nshop.dbo.%"), "create function f_abs");
        assertContains(ddl("-TWS", "-Nshop.dbo.%"), "drop service ws_items", "create service ws_items");
        // An unknown name and an unknown group number give different errors: CO12 and CO55.
        assertEquals("CO12: The specified Compiled Object Item not found in the Server: shop.dbo.nope",
            error("-TP", "-Nshop.dbo.nope"));
        assertEquals("CO55: The specified Compiled Object Item not found in the Server: shop.dbo.add_item",
            error("-TP", "-Nshop.dbo.add_item;7"));
    }
}
