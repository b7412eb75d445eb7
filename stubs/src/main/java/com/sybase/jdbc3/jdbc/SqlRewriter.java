// Stand-in (stubs/) for the database driver: turns the server's SQL dialect, as the program sends
// it, into the dialect of H2, the engine of the server stand-in. It rewrites only what the
// program's queries use.
package com.sybase.jdbc3.jdbc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SqlRewriter
{
    /** A token, or a parenthesized group of nodes when kids is set. */
    static class Node
    {
        char kind; // w word, n number, s string, q quoted name, o operator, ' ' space, ( group
        String text;
        List<Node> kids;

        Node(char kind, String text) { this.kind = kind; this.text = text; }

        Node(List<Node> kids) { this.kind = '('; this.kids = kids; }

        boolean is(String word) { return kind != '(' && kind != 's' && text.equalsIgnoreCase(word); }
    }

    /** Functions whose names H2 has built in with another meaning. */
    private static final Set<String> RENAMED = new HashSet<String>(Arrays.asList("power"));

    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
        "select", "from", "where", "and", "or", "not", "in", "is", "null", "like", "between", "union",
        "order", "group", "by", "having", "as", "on", "case", "when", "then", "else", "end", "distinct",
        "exists", "all", "join", "left", "right", "inner", "outer", "cross", "into", "desc", "asc", "top"));

    private static final Set<String> AGGREGATES = new HashSet<String>(Arrays.asList("count", "sum", "min", "max", "avg"));

    /** Rewrites one statement. */
    public static String rewrite(String sql)
    {
        List<Node> nodes = group(tokenize(sql), new int[] { 0 });
        rewriteList(nodes);
        StringBuilder sb = new StringBuilder();
        print(nodes, sb);
        return sb.toString();
    }

    static List<Node> tokenize(String sql)
    {
        List<Node> out = new ArrayList<Node>();
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(sql.charAt(j))) j++;
                out.add(new Node(' ', " "));
            } else if (c == '-' && j < n && sql.charAt(j) == '-') {
                while (j < n && sql.charAt(j) != '\n') j++;
                out.add(new Node(' ', " "));
            } else if (c == '/' && j < n && sql.charAt(j) == '*') {
                j = sql.indexOf("*/", j);
                j = j < 0 ? n : j + 2;
                out.add(new Node(' ', " "));
            } else if (c == '\'' || c == '"') {
                while (j < n && (sql.charAt(j) != c || (j + 1 < n && sql.charAt(j + 1) == c && j++ >= 0))) j++;
                j = Math.min(j + 1, n);
                out.add(new Node(c == '\'' ? 's' : 'q', sql.substring(i, j)));
            } else if (Character.isDigit(c)) {
                boolean hex = sql.startsWith("0x", i);
                if (hex) j++;
                while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.'
                        || (hex && Character.digit(sql.charAt(j), 16) >= 0))) j++;
                out.add(new Node('n', sql.substring(i, j)));
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_@#$".indexOf(sql.charAt(j)) >= 0)) j++;
                out.add(new Node('w', sql.substring(i, j)));
            } else {
                String two = j < n ? sql.substring(i, j + 1) : "";
                if (Arrays.asList("!=", "<>", ">=", "<=", "*=", "=*", "!<", "!>").contains(two)) j++;
                out.add(new Node('o', sql.substring(i, j)));
            }
            i = j;
        }
        return out;
    }

    /** Nests the tokens between parentheses into groups. */
    private static List<Node> group(List<Node> tokens, int[] pos)
    {
        List<Node> out = new ArrayList<Node>();
        while (pos[0] < tokens.size()) {
            Node t = tokens.get(pos[0]++);
            if (t.kind == 'o' && t.text.equals("(")) {
                out.add(new Node(group(tokens, pos)));
            } else if (t.kind == 'o' && t.text.equals(")")) {
                return out;
            } else {
                out.add(t);
            }
        }
        return out;
    }

    static void print(List<Node> nodes, StringBuilder sb)
    {
        for (Node node : nodes) {
            if (node.kind == '(') {
                sb.append('(');
                print(node.kids, sb);
                sb.append(')');
            } else {
                sb.append(node.text);
            }
        }
    }

    private static void rewriteList(List<Node> l)
    {
        for (Node node : l) {
            if (node.kind == '(') rewriteList(node.kids);
        }
        for (int i = 0; i < l.size(); i++) {
            Node t = l.get(i);
            if (t.kind == 'w' && t.text.startsWith("@@")) {
                // a global variable reads the globals table
                l.set(i, new Node(tokenize("SELECT value FROM master.globals WHERE name = '"
                        + t.text.substring(2).toLowerCase() + "'")));
            } else if (t.kind == 'w' && next(l, i) >= 0 && l.get(next(l, i)).kind == '(') {
                // function names are not case sensitive
                t.text = (RENAMED.contains(t.text.toLowerCase()) ? "ase_" : "") + t.text.toLowerCase();
            } else if (t.is(".")) {
                // db..name and db.dbo.name become db.name
                if (i + 1 < l.size() && l.get(i + 1).is(".")) {
                    l.remove(i + 1);
                } else if (i + 3 < l.size() && l.get(i + 1).is("dbo") && l.get(i + 2).is(".") && i > 0
                        && l.get(i - 1).kind == 'w') {
                    l.remove(i + 1);
                    l.remove(i + 1);
                }
            } else if (t.kind == 'w' && (t.is("like")) && next(l, i) >= 0 && l.get(next(l, i)).kind == 's') {
                l.get(next(l, i)).text = likePattern(l.get(next(l, i)).text);
            }
        }
        bitwise(l);
        nulls(l);
        selects(l);
    }

    /** [c] in a LIKE pattern matches the character c. */
    private static String likePattern(String pattern)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // The server reads brackets as a set or range of characters; only one character
            // between brackets is rewritten here, so [_]ab becomes \_ab, while [a-z] or [^x] reach
            // H2 unchanged, where brackets match themselves; the backslash relies on H2's default
            // LIKE escape.
            if (c == '[' && i + 2 < pattern.length() && pattern.charAt(i + 2) == ']') {
                c = pattern.charAt(i + 1);
                sb.append(c == '_' || c == '%' ? "\\" : "");
                i += 2;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static int next(List<Node> l, int i)
    {
        for (int j = i + 1; j < l.size(); j++) {
            if (l.get(j).kind != ' ') return j;
        }
        return -1;
    }

    private static int prev(List<Node> l, int i)
    {
        for (int j = i - 1; j >= 0; j--) {
            if (l.get(j).kind != ' ') return j;
        }
        return -1;
    }

    /** Start of the operand that ends at index e. */
    private static int operandStart(List<Node> l, int e)
    {
        int s = e;
        if (l.get(s).kind == '(') {
            int p = prev(l, s);
            if (p >= 0 && l.get(p).kind == 'w' && !KEYWORDS.contains(l.get(p).text.toLowerCase())) s = p;
        }
        while (s >= 2 && l.get(s).kind == 'w' && l.get(s - 1).is(".") && l.get(s - 2).kind == 'w') s -= 2;
        return s;
    }

    /** End of the operand that starts at index s. */
    private static int operandEnd(List<Node> l, int s)
    {
        int e = s;
        while (e + 2 < l.size() && l.get(e).kind == 'w' && l.get(e + 1).is(".") && l.get(e + 2).kind == 'w') e += 2;
        if (l.get(e).kind == 'w' && next(l, e) >= 0 && l.get(next(l, e)).kind == '(') e = next(l, e);
        return e;
    }

    /** a & b, a | b, ~a become BITAND(a, b), BITOR(a, b), BITNOT(a). */
    private static void bitwise(List<Node> l)
    {
        for (int i = 0; i < l.size(); i++) {
            Node t = l.get(i);
            if (t.kind == 'o' && t.text.equals("~")) {
                int s = next(l, i), e = operandEnd(l, s);
                List<Node> arg = new ArrayList<Node>(l.subList(s, e + 1));
                l.subList(i, e + 1).clear();
                l.add(i, new Node('w', "BITNOT"));
                l.add(i + 1, new Node(arg));
            }
        }
        for (int i = 0; i < l.size(); i++) {
            Node t = l.get(i);
            if (t.kind == 'o' && (t.text.equals("&") || t.text.equals("|"))) {
                int s = operandStart(l, prev(l, i));
                int e = operandEnd(l, next(l, i));
                List<Node> args = new ArrayList<Node>(l.subList(s, e + 1));
                args.set(i - s, new Node('o', ","));
                l.subList(s, e + 1).clear();
                l.add(s, new Node('w', t.text.equals("&") ? "BITAND" : "BITOR"));
                l.add(s + 1, new Node(args));
                i = s;
            }
        }
    }

    /** = null and != null become is null and is not null. */
    private static void nulls(List<Node> l)
    {
        for (int i = 0; i < l.size(); i++) {
            Node t = l.get(i);
            int n = next(l, i);
            // Only = null, != null and <> null are turned into null tests; null written before the
            // operator is left as it is, and H2 then treats the comparison as unknown.
            if (t.kind == 'o' && (t.text.equals("=") || t.text.equals("!=") || t.text.equals("<>"))
                    && n >= 0 && l.get(n).is("null")) {
                t.kind = 'w';
                t.text = t.text.equals("=") ? " IS " : " IS NOT ";
            }
        }
    }

    /**
     * Select lists, old outer joins and group by clauses of the query blocks in this list. A
     * group by with no aggregate is dropped and the rows come once (select distinct).
     */
    private static void selects(List<Node> l)
    {
        for (int i = 0; i < l.size(); i++) {
            if (!l.get(i).is("select")) continue;
            int listEnd = i + 1;
            while (listEnd < l.size() && !l.get(listEnd).is("from") && !l.get(listEnd).is("union")) listEnd++;
            boolean aggregate = aliases(l, i + 1, listEnd);
            int from = -1, where = -1, groupBy = -1, end = l.size();
            for (int j = i + 1; j < l.size(); j++) {
                Node t = l.get(j);
                if (t.is("from") && from < 0) from = j;
                else if (t.is("where") && where < 0) where = j;
                else if (t.is("group")) groupBy = j;
                else if (t.is("union") || t.is("select")) { end = j; break; }
            }
            if (groupBy >= 0 && !aggregate) {
                int g = groupBy;
                while (g < end && !l.get(g).is("order") && !l.get(g).is("having")) g++;
                l.subList(groupBy, g).clear();
                end -= g - groupBy;
                // the rows that the groups fold come once
                if (!l.get(next(l, i)).is("distinct")) {
                    l.add(i + 1, new Node('w', " DISTINCT"));
                    from += from < 0 ? 0 : 1;
                    where += where < 0 ? 0 : 1;
                    end++;
                }
            }
            if (from >= 0 && where >= 0 && where < end) {
                outerJoins(l, from, where, end);
            }
        }
    }

    /** Turns alias = expr items into expr AS "alias"; tells whether the list has an aggregate. */
    private static boolean aliases(List<Node> l, int s, int e)
    {
        boolean aggregate = false;
        int itemStart = s;
        for (int j = s; j <= e; j++) {
            if (j < e && l.get(j).kind == 'w' && AGGREGATES.contains(l.get(j).text.toLowerCase())
                    && next(l, j) >= 0 && l.get(next(l, j)).kind == '(') aggregate = true;
            if (j == e || l.get(j).is(",")) {
                int a = next(l, itemStart - 1);
                int eq = a >= 0 ? next(l, a) : -1;
                if (a >= 0 && a < j && l.get(a).kind == 'w' && !KEYWORDS.contains(l.get(a).text.toLowerCase())
                        && eq >= 0 && eq < j && l.get(eq).is("=")) {
                    String alias = l.get(a).text;
                    l.subList(a, eq + 1).clear();
                    int shift = eq + 1 - a;
                    j -= shift;
                    e -= shift;
                    l.add(j, new Node('w', " AS \"" + alias + "\" "));
                    j++;
                    e++;
                }
                itemStart = j + 1;
            }
        }
        return aggregate;
    }

    /** FROM a, b WHERE a.x *= b.y becomes FROM a LEFT JOIN b ON a.x = b.y. */
    private static void outerJoins(List<Node> l, int from, int where, int end)
    {
        int stop = where + 1;
        while (stop < end && !l.get(stop).is("order") && !l.get(stop).is("group") && !l.get(stop).is("having")) stop++;
        // the conditions joined by top-level AND
        List<List<Node>> conds = new ArrayList<List<Node>>();
        List<Node> cur = new ArrayList<Node>();
        boolean between = false, outer = false;
        for (int j = where + 1; j < stop; j++) {
            Node t = l.get(j);
            if (t.is("between")) between = true;
            if (t.is("and") && !between) {
                conds.add(cur);
                cur = new ArrayList<Node>();
                continue;
            }
            if (t.is("and")) between = false;
            if (t.is("*=") || t.is("=*")) outer = true;
            cur.add(t);
        }
        conds.add(cur);
        if (!outer) return;
        // the tables: alias -> item
        List<List<Node>> tables = new ArrayList<List<Node>>();
        cur = new ArrayList<Node>();
        for (int j = from + 1; j < where; j++) {
            if (l.get(j).is(",")) { tables.add(cur); cur = new ArrayList<Node>(); } else cur.add(l.get(j));
        }
        tables.add(cur);
        List<Node> inner = new ArrayList<Node>();
        List<String> optional = new ArrayList<String>();
        List<List<Node>> ons = new ArrayList<List<Node>>();
        for (List<Node> c : conds) {
            int op = -1;
            for (int k = 0; k < c.size(); k++) if (c.get(k).is("*=") || c.get(k).is("=*")) op = k;
            if (op < 0) {
                if (!inner.isEmpty()) inner.add(new Node('w', " AND "));
                inner.addAll(c);
                continue;
            }
            List<Node> side = c.get(op).is("*=") ? c.subList(op + 1, c.size()) : c.subList(0, op);
            String alias = null;
            for (Node t : side) if (t.kind == 'w') { alias = t.text; break; }
            c.set(op, new Node('o', "="));
            int k = optional.indexOf(alias.toLowerCase());
            if (k < 0) {
                optional.add(alias.toLowerCase());
                ons.add(new ArrayList<Node>(c));
            } else {
                ons.get(k).add(new Node('w', " AND "));
                ons.get(k).addAll(c);
            }
        }
        List<Node> fromList = new ArrayList<Node>();
        List<Node> joins = new ArrayList<Node>();
        for (List<Node> t : tables) {
            String alias = null;
            for (Node x : t) if (x.kind == 'w') alias = x.text;
            int k = optional.indexOf(alias.toLowerCase());
            if (k < 0) {
                if (!fromList.isEmpty()) fromList.add(new Node('w', " CROSS JOIN "));
                fromList.addAll(t);
            } else {
                joins.add(new Node('w', " LEFT JOIN "));
                joins.addAll(t);
                joins.add(new Node('w', " ON "));
                joins.addAll(ons.get(k));
            }
        }
        fromList.addAll(joins);
        fromList.add(new Node(' ', " "));
        if (!inner.isEmpty()) {
            fromList.add(new Node('w', "WHERE "));
            fromList.addAll(inner);
            fromList.add(new Node(' ', " "));
        }
        l.subList(from + 1, stop).clear();
        l.addAll(from + 1, fromList);
    }
}
