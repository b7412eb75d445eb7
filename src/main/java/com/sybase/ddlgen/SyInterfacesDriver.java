/*
 * Keeps a table of SyInterfacesEntry objects, keyed by server name, on top of
 * SyInterfacesDriverBase, which supplies the subjects, their variables and the values. The
 * constructors that take a file name, open and refresh each end with fetch, which copies the
 * base's subjects into the table; the lookup methods then read only that table. addEntry writes to
 * the table and also, through addSubjectLine and addValue, to the base. main loads the file named
 * first on the command line, tries open if that constructor throws, and prints each entry.
 */
package com.sybase.ddlgen;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SyInterfacesDriver extends SyInterfacesDriverBase
{
	/**
	 * Filled only by fetch and addEntry and never cleared, so a name the base no longer reports
	 * stays here. As a Hashtable it takes no null keys or values.
	 */
	private Hashtable	_lookup = new Hashtable();

	private static final char OPTION          = '-';
    private static final char PROPERTY_OPTION = 'D';
    private static final char TRACE_OPTION    = 'T';

	public SyInterfacesDriver()
	{
	}

	public SyInterfacesDriver(String aFileName) throws Exception
	{
		super(aFileName);
		fetch();
	}

	public SyInterfacesDriver(String aFileName, boolean autoSync) throws Exception
	{
		super(aFileName, autoSync);
		fetch();
	}

	/**
	 * Returns false for a null entry, a null name or a name already present. contains runs fetch
	 * first, so the check sees the base's current subjects. Each of the entry's keys is then
	 * passed to addValue with true.
	 */
	public synchronized boolean addEntry(SyInterfacesEntry anEntry)
	{
		if (anEntry != null && anEntry.getName() != null)
		{
			if (!contains(anEntry))
			{
				_lookup.put(anEntry.getName(), anEntry);
				this.addSubjectLine(anEntry.getName());

				String[] keys = anEntry.getKeys();
				for (int i=0; i<keys.length; i++)
	            	addValue(anEntry.getName(), keys[i], anEntry.getValue(keys[i]), true);

				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	public synchronized boolean contains(SyInterfacesEntry anEntry)
	{
		// Unlike containsServer, this reloads the table from the base before the lookup.
		fetch();

		if (anEntry != null)
		{
			String aName = anEntry.getName();
			if (aName != null)
				return _lookup.containsKey(aName);
			else
				return false;
		}
		else
			return false;
	}

	public synchronized boolean containsServer(String aName)
	{
		if (aName != null)
			return _lookup.containsKey(aName);
		else
			return false;
	}

	public Enumeration entries()
	{
		return _lookup.elements();
	}

	private void fetch()
	{
		String[] subjects = getSubjects();
		String[] vars = null;

		// Each subject gets a new entry that replaces any earlier one of the same name. The put
		// sits inside the variable loop, so a subject with no variables is never added.
		for (int i=0; i<subjects.length; i++)
		{
			SyInterfacesEntry entry = new SyInterfacesEntry(subjects[i]);
			vars = getVariables(subjects[i]);
			for (int j=0; j<vars.length; j++)
			{
				entry.setValue(vars[j], getValue(subjects[i], vars[j]));

				_lookup.put(subjects[i], entry);
			}
        }
	}

	public String getBundle()
	{
		return _fileName;
	}

	public Vector getEntries()
	{
		Vector v = new Vector();
        for (Enumeration en = _lookup.elements(); en.hasMoreElements();)
            v.addElement(en.nextElement());
		return v;
	}

	public SyInterfacesEntry getEntry(String aServerName)
	{
		return (SyInterfacesEntry) _lookup.get(aServerName);
	}

	public boolean getSaveOnChange()
	{
		return _saveOnChange;
	}

	/**
	 * Returns null rather than an empty array when the table is empty. Names come in Hashtable key
	 * order, not file order.
	 */
	public String[] getServers()
	{
        Vector v = new Vector();
        try {
            for(Enumeration en = _lookup.keys(); en.hasMoreElements();)
                v.addElement(en.nextElement());

            String names[] = null;
            if(v.size() > 0)
            {
                names = new String[v.size()];
                v.copyInto(names);
                return names;
            }
            else
                return null;
            } catch(IndexOutOfBoundsException ioobe) {
                  new DDLBaseException("INTERFACE_DRIVER_ERROR", "",
                                       4);
            } catch(NoSuchElementException nsee) {
                new DDLBaseException("INTERFACE_DRIVER_ERROR", "",
                                     4);
                    }
                    return null;
            }

	/**
	 * Builds the same array as getServers(), null when empty, but without its catch blocks.
	 */
	public String[] getServers(int mode)
	{
        Vector v = new Vector();

        for (Enumeration en = _lookup.keys(); en.hasMoreElements();)
            v.addElement(en.nextElement());

        String names[] = null;
        if (v.size() > 0)
        {
            names = new String[v.size()];
            v.copyInto(names);
            return names;
        }
		else
			return null;
	}

	public static void main (String[] args)
	{
		if (args.length == 0)
		{
			System.out.println("SyInterfacesDriver <filename>");
			System.exit(0);
		}

        parseArgs(args);

		SyInterfacesDriver aDriver = null;

		try
		{
			aDriver = new SyInterfacesDriver(args[0]);
		}
		catch (Exception e)
		{
			System.out.println(e.getLocalizedMessage());
		}

		// The constructor failed, so the file is located through open instead; a failure there
		// ends the program with status 1.
		if (aDriver == null)
        {
			aDriver = new SyInterfacesDriver();
            try
            {
				aDriver.open();
            }
            catch (Exception ex)
            {
				System.out.println(ex.getLocalizedMessage());
                System.exit(1);
            }
        }

		if (aDriver != null)
		{
			System.out.println("----- Start unit test: toString()");
			System.out.println(aDriver.toString());
			System.out.println("----- End of unit test\n");

			System.out.println("----- Start unit test: getServers(), getEntry()");
			String[] servers = aDriver.getServers();
			// getServers returns null when there are no entries.
			for (int i=0; servers != null && i<servers.length; i++)
			{
				SyInterfacesEntry anEntry = aDriver.getEntry(servers[i]);
				System.out.println(anEntry.toString());
			}
			System.out.println("----- End of unit test\n");
		}
	}

	/**
	 * Opens the file the interfaces.file property names, else the interfaces file (ini\sql.ini on
	 * Windows) in the directory the SYBASE environment variable names.
	 */
	public void open() throws Exception
	{
		String fileName = System.getProperty("interfaces.file");
		String sybase = System.getenv("SYBASE");

		// The interfaces.file property wins when set. Otherwise, with SYBASE set to /opt/syb on a
		// system that is not Windows, the file is /opt/syb/interfaces; on Windows it is
		// /opt/syb/ini/sql.ini.
		if (fileName == null && sybase != null)
			fileName = new File(sybase, System.getProperty("os.name").startsWith("Windows")
					? "ini" + File.separator + "sql.ini" : "interfaces").getPath();
        if (fileName != null)
       {
            super.load(fileName);

            fetch();
        }
        else
			throw new DDLBaseException("SYBASE_HOME_NOT_SET_ERROR",
			             "", 4);
	}

	/** parseArgs handles the options for processing.
	 */
	private static void parseArgs(String[] args)
	{
		for (int argcntr = 0; argcntr < args.length; argcntr++)
		{
			// Only arguments that start with '-' and have 'D' as their second character are passed
			// on, without those two characters, so "-Dx=1" hands "x=1" to processPropertyOption.
			if (args[argcntr].startsWith(String.valueOf(SyInterfacesDriver.OPTION)))
			{
				switch (args[argcntr].charAt(1))
				{
					case PROPERTY_OPTION:
						processPropertyOption(args[argcntr].substring(2));
						break;
				}
			}
		}
	}

	private static void processPropertyOption(String paramString)
	{
	}

	public synchronized void refresh() throws IOException
	{
		// fetch comes after the two base-class calls so that the table is rebuilt from the
		// subjects they leave in the base.
		loadFile();

		parseLines();

		fetch();
	}

	public Enumeration servers()
	{
		return (_lookup.keys());
	}

	public void setBundle(String aFileName)
	{
		_fileName = aFileName;
	}

	public void setSaveOnChange(boolean autoSync)
	{
		_saveOnChange = autoSync;
	}

	public String toString()
	{
		Enumeration en = entries();
		StringBuffer sb = new StringBuffer();
		while (en.hasMoreElements())
		{
			// Each entry ends with "\n", in Hashtable order; an empty table gives "".
			sb.append(en.nextElement().toString() + "\n");
		}

		return sb.toString();
	}
}
