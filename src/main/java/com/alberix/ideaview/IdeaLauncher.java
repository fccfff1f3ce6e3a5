/*
 * Starts the application: it may send console output to a log file, picks a persistence mode from
 * the command line, configures the DAOFactory singleton for that mode, and opens the main frame on
 * the root domain if the factory starts. main drives the whole sequence, and the persistence kind
 * and factory settings are all in place before startWork is called.
 */
package com.alberix.ideaview;

import com.alberix.idea.InnoDomain;
import com.alberix.ideadataaccess.DAOFactory;
import com.alberix.tool.FormalTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.WindowConstants;

public class IdeaLauncher {

    public final static String theVersion = "0.21";
	
    private static final String theMailAddress = "feedback@concept-host.example";

    private static FrameIdea theFrame;
    
    /**
     * Held as an array so it can be passed to initiatePersistence in place of the command-line
     * arguments when no mode word is given.
     */
    private static String[] theDefaultPersistence = { "PHPXML" };
        
	public static void main(String[] args) {
            // Let's redirect the output in a file
            if(FormalTool.isStringInIgnoreCase("debugfile", args)) {
                sendOutFile();
            }
            System.out.println("Project ideaversal - Version:"+theVersion);
            System.out.println("Please direct your bug report or comments to: "+theMailAddress);
            
            final String aClassPath = System.getProperty("java.class.path");
            System.out.println("java.class.path: "+aClassPath);

            // Any of the three mode words, in any case and at any position, sends the whole
            // argument array to initiatePersistence; otherwise PHPXML is used.
            if (FormalTool.isStringInIgnoreCase("FILE", args)==true || FormalTool.isStringInIgnoreCase("SQL", args)==true || FormalTool.isStringInIgnoreCase("PHPXML", args)==true) {
                 System.out.println("Requested mode: "+args[0]+" "+args[0].length());
                initiatePersistence(args);
            } else {
                initiatePersistence(theDefaultPersistence);
            } 
            DAOFactory aDAOFactory = DAOFactory.getInstance();
            // The frame is built only when the factory starts; otherwise main returns without
            // opening a window.
            if( aDAOFactory.startWork() ) {
                ControlConcept.getInstance().Init();

                final InnoDomain aRootDomain = aDAOFactory.getDAOInnoConcept().getRootDomain();

    		theFrame = new FrameIdea();
                theFrame.setDomainView(aRootDomain);
                theFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            }
	}

    public static void sendOutFile() {
        // Names the log after the launch time to the second, as log_ plus the yyyyMMdd_HH_mm_ss
        // stamp plus .txt, in the working directory.
        DateFormat aDateFormatter = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        Date aDate = new Date();
        String aName = "log_"+aDateFormatter.format(aDate)+".txt";
        File aFileLog = new File(aName);
        try {
            // ne pas oublier que de cette façon le flux écrase un log de même nom
            System.out.println("Note that console is redirected to file:"+aName+" in your execution directory, as now.");
            PrintStream aStream = new PrintStream(aFileLog);
            System.setOut(aStream);
        }catch(FileNotFoundException aException) {
            aException.printStackTrace();
        }
        
    }
    /**
     * Tests SQL, then PHPXML, then FILE, so when several mode words are given the first in that
     * order wins. Each branch sets the persistence kind on the class before fetching the instance,
     * then fills in its path, set name and credentials. Returns true for SQL and FILE, and false
     * for PHPXML or when no mode word is present; main ignores the result.
     */
    public static boolean initiatePersistence(final String[] aCmdLine) {
        if (FormalTool.isStringInIgnoreCase("SQL", aCmdLine)) {
            System.out.println("SQL mode");
            DAOFactory.setPersistence(DAOFactory.SQL);
            DAOFactory aFactory = DAOFactory.getInstance();
            aFactory.setPath("//localhost:3306");
            aFactory.setSetName("Test");
            aFactory.setUserName("testdev");
            aFactory.setPassword("PASSWORD_PLACEHOLDER");
        } else if (FormalTool.isStringInIgnoreCase("PHPXML", aCmdLine)) {
            System.out.println("PHPXML client");
            DAOFactory.setPersistence(DAOFactory.PHPENCAPSULATION);
            DAOFactory aFactory = DAOFactory.getInstance();
            aFactory.setPath("http://www.concept-host.example/concepts");
            aFactory.setSetName("Test");
            aFactory.setUserName("tester");
            aFactory.setPassword("PASSWORD_PLACEHOLDER");
            return false;
        } else if (FormalTool.isStringInIgnoreCase("FILE", aCmdLine)) {
            System.out.println("FILE stand alone version");
            DAOFactory.setPersistence(DAOFactory.FILE);    
            DAOFactory aFactory = DAOFactory.getInstance();
            aFactory.setPath("");
            aFactory.setSetName("Test");
            aFactory.setUserName("");
            aFactory.setPassword("");
        } else {
            return false;
        }
        return true;
    }
}
