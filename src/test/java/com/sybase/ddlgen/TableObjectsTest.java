package com.sybase.ddlgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table-level object types.
 */
public class TableObjectsTest extends StandInTestBase
{
    @BeforeClass
    public static void start() throws Exception
    {
        startServer(false);
    }

    @Test
    public void tablesWithTheirParts() throws Exception
    {
        // -Nshop.dbo.% matches every table of owner dbo in shop; the table cust'notes shows a
        // quote inside a name doubled both in the print message and in the existence check.
        String ddl = ddl("-TU", "-Nshop.dbo.%");
        assertContains(ddl, "create table items (\n\titem_id                         numeric(9,0)                     identity,",
            "qty                             int                             DEFAULT  1\n  not null,",
            "cost                            float(8)                             null,",
            "CONSTRAINT items_pk PRIMARY KEY NONCLUSTERED ( item_id )  on 'default'", "lock datapages\n on 'default'",
            "CONSTRAINT orders_uq UNIQUE NONCLUSTERED ( order_no, item_id )  on 'default',\nCONSTRAINT qty_chk CHECK (qty > 0))",
            "lock allpages\nwith transfer table on on 'fastseg'",
            "partition by range(yr)(\n\tp_old values <= (2020) on 'default', \n\tp_new values <= (2030) on 'fastseg'\n)", "Grant Update on dbo.orders(qty) to buyers",
            "create trigger items_upd on items", "create nonclustered index orders_qty_idx \non shop.dbo.orders(qty DESC)",
            "exec sp_primarykey items, item_id, name",
            "-- Dependent DDL for Object(s)\n-----------------------------------------------------------------------------\n"
            + "print '----------- Generating DDL for Foreign Key Constraint: [orders_item_fk] of the Table: [shop.dbo.orders]'",
            "add constraint orders_item_fk FOREIGN KEY (item_id) REFERENCES shop.dbo.items(item_id)",
            "exec sp_foreignkey orders, items, item_id", "IF EXISTS (SELECT 1 FROM sysobjects o, sysusers u WHERE o.uid=u.uid AND o.name = 'orders'",
            "encrypt with shop.dbo.card_key decrypt_default 'Hidden' ",
            "print '<<<<< CREATING Table - \"shop.dbo.\"cust''notes\"\" >>>>>'", "o.name = 'cust''notes'");
    }

    @Test
    public void tableFiltersLeaveTheirPartOut() throws Exception
    {
        // Each pair holds a filter option and a piece of text that the option must remove from the
        // output.
        String[][] filters = { { "-FI", "create nonclustered index" }, { "-FRI", "FOREIGN KEY" },
            { "-FTR", "create trigger" }, { "-FKC", "CONSTRAINT items_pk" }, { "-FLK", "sp_primarykey" },
            { "-FIE", "IF EXISTS" } };
        for (String[] filter : filters) {
            String ddl = ddl("-TU", "-Nshop.dbo.%", filter[0]);
            assertFalse(filter[0], ddl.contains(filter[1]));
            // Whatever the filter removes, the create table statement itself must stay.
            assertTrue(filter[0], ddl.contains("create table orders"));
        }
        String ie = ddl("-TU", "-Nshop.dbo.%", "-FIE");
        // Even with the IF EXISTS checks filtered out, use shop still precedes the first create
        // table.
        assertTrue(ie, ie.contains("use shop") && ie.indexOf("use shop") < ie.indexOf("create table items"));
    }

    @Test
    public void indexes() throws Exception
    {
        assertContains(ddl("-TI", "-Nshop.dbo.orders.%"), "drop index orders.orders_qty_idx",
            "create nonclustered index orders_qty_idx \non shop.dbo.orders(qty DESC)");
        // An index on an expression, here a case over tag_id, is preceded by set quoted_identifier
        // on in its own batch.
        assertContains(ddl("-TI", "-Nshop.dbo.tags.%"), "set quoted_identifier on\ngo \n\ncreate nonclustered index tags_code_idx",
            "on shop.dbo.tags(case when tag_id is not null then tag_id else 0 end)");
        assertEquals("I1: The specified index does not exist: shop.dbo.orders.nope", error("-TI", "-Nshop.dbo.orders.nope"));
    }

    @Test
    public void keyConstraints() throws Exception
    {
        // The pattern has four parts, database, owner, table and constraint, so %.% takes every
        // constraint of every table.
        assertContains(ddl("-TKC", "-Nshop.dbo.%.%"), "alter table shop.dbo.items\nadd constraint items_pk PRIMARY KEY NONCLUSTERED (item_id)",
            "alter table shop.dbo.orders\nadd constraint orders_uq UNIQUE NONCLUSTERED (order_no, item_id)");
    }

    @Test
    public void foreignKeys() throws Exception
    {
        assertContains(ddl("-TRI", "-Nshop.dbo.%.%"),
            "alter table shop.dbo.orders\nadd constraint orders_item_fk FOREIGN KEY (item_id) REFERENCES shop.dbo.items(item_id)\n");
    }

    @Test
    public void logicalKeys() throws Exception
    {
        assertContains(ddl("-TLK", "-Nshop.dbo.%"), "exec sp_primarykey items, item_id, name",
            "exec sp_foreignkey orders, items, item_id");
        // A table with no logical keys ends the run with LK5 naming the table asked for.
        assertEquals("LK5: No logical keys found for the specified table: shop.dbo.nope", error("-TLK", "-Nshop.dbo.nope"));
    }
}
