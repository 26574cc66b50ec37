/*
 * Collects SSH passwords, key passphrases and yes/no answers from the terminal for an SSHUserInfo,
 * and its nested Factory hands one out per SSHLogin. Each prompt method prints the message, then
 * reads through System.console() when one exists, which hides typed secrets, and otherwise reads a
 * plain line from standard input through the shared scanner. The prompt methods store what was
 * read and the getters return it, so a prompt must run before its getter or the getter returns
 * null.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import java.io.Console;
import java.util.Scanner;

import org.apache.commons.lang.StringUtils;

/**
 * A command line based user interface
 *
 */
public class ConsoleUserInfo extends SSHUserInfo {
    /**
     * One scanner serves every prompt without a console: a scanner reads ahead, so a new one per
     * prompt would lose the lines that the last one buffered.
     */
    private static final Scanner STDIN = new Scanner(System.in);
    /**
     * Holds the last passphrase read by promptPassphrase; null before that, or when the console
     * reached end of input.
     */
    private String passphrase;
    private String password;


    /**
     * Creates a ConsoleUserInfo for each login and ranks itself with PRIO_CONSOLE among
     * SSHUserInfoFactory implementations.
     */
    public static class Factory implements SSHUserInfoFactory {

        /* (non-Javadoc)
         * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfoFactory#newUserInfo(com.dalverio.studio.hadoop.client.io.connection.SSHLogin)
         */
        @Override
        public SSHUserInfo newUserInfo(SSHLogin login) {
            return new ConsoleUserInfo(login);
        }


        /* (non-Javadoc)
         * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfoFactory#priority()
         */
        @Override
        public int priority() {
            return PRIO_CONSOLE;
        }

    }


    public ConsoleUserInfo(SSHLogin login) {
        super(login);

    }

    /* (non-Javadoc)
     * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#getPassphrase()
     */
    @Override
    public String getPassphrase() {
        return this.passphrase;
    }

    /* (non-Javadoc)
     * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#getPassword()
     */
    @Override
    public String getPassword() {
        return this.password;
    }

    /* (non-Javadoc)
     * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#showMessage(java.lang.String)
     */
    @Override
    public void showMessage(String msg) {
        System.out.println(msg);
    }


    /* (non-Javadoc)
     * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptPassword(java.lang.String)
     */
    @Override
    public boolean promptPassword(String msg) {
        showMessage(msg);
        Console console = System.console();
        if (console != null) {
            // readPassword returns null at end of input, which leaves the password null instead of
            // failing.
            char[] buf = console.readPassword("Password: ");

            if (buf == null) {
                this.password = null;
            } else {
                this.password = new String(buf);
            }
        } else {
            System.out.print("Password: ");
            // nextLine throws NoSuchElementException when standard input has no further line.
            this.password = STDIN.nextLine();
        }
        // Reports that an answer was given even when it is null or empty, so the caller goes on to
        // getPassword.
        return true;
    }

    /* (non-Javadoc)
     * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptPassphrase(java.lang.String)
     */
    @Override
    public boolean promptPassphrase(String msg) {
        showMessage(msg);
        Console console = System.console();
        if (console != null) {
            char[] buf = console.readPassword("Passphrase: ");

            if (buf == null) {
                this.passphrase = null;
            } else {
                this.passphrase = new String(buf);
            }
        } else {
            System.out.print("Passphrase: ");
            this.passphrase = STDIN.nextLine();
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptYesNo(java.lang.String)
     */
    @Override
    public boolean promptYesNo(String msg) {
        showMessage(msg);
        Console console = System.console();
        String line;
        if (console != null) {
            line = console.readLine("(y/n)? ");
        } else {
            line = STDIN.nextLine();
        }
        // Blank or null input counts as no; otherwise only the first non-space character decides,
        // so " Yes" trims to "Yes" and gives true, while "no" or "x" give false.
        if (StringUtils.isBlank(line)) {
            return false;
        } else {
            line = line.trim();
            return Character.toLowerCase(line.charAt(0)) == 'y';
        }
    }


}
