package com.ixtetra;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class Backupagent extends BackupAgentHelper{

	// The name of the SharedPreferences file
    static final String PREFS_FILE = "autocall_preferences";

    // A key to uniquely identify the set of backup data
    static final String BACKUP_KEY = "installPreferencesBackup";
    

	@Override
    public void onCreate() {
        super.onCreate();
        // Allocate a helper and add it to the backup agent
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS_FILE);
        // Backs up the SharedPreferences file named by PREFS_FILE under BACKUP_KEY; renaming
        // either one changes what a restore finds.
        addHelper(BACKUP_KEY, helper);
    }
}
