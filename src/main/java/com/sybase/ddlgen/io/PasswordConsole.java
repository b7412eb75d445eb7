package com.sybase.ddlgen.io;

import com.sybase.ddlgen.DDLGlobalParameters;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the password from the console when it was not given or given as "ext".
 */
public class PasswordConsole
{
    /**
     * Prompts and reads a password without echo; with no console attached a line is read from
     * standard input. Never returns null.
     */
    public static char[] readConsoleSecure(DDLGlobalParameters ddlGlobalParameters) throws IOException
    {
        String prompt = "Password: ";
        // System.console() is null when no interactive console is attached, for example when input
        // is redirected. The ddlGlobalParameters argument is not read.
        Console console = System.console();
        if (console != null) {
            char[] password = console.readPassword(prompt);
            // readPassword gives null at end of input, and that is mapped to an empty password.
            return password == null ? new char[0] : password;
        }
        System.out.print(prompt);
        System.out.flush();
        // Without a console, the typed characters are echoed. The line comes back without its
        // terminator, and end of input gives an empty password.
        String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
        return line == null ? new char[0] : line.toCharArray();
    }
}
