/*
 * Opens the core database adapter whenever a screen resumes and closes it whenever it pauses. As a
 * result, mCoreDbAdapter is only usable between onResume and onPause.
 */
package com.syderia.games.templars;

import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.db.DbCoreAdapter;

public class BaseActivity extends TemplarActivityBase {

    protected DbCoreAdapter mCoreDbAdapter;

    @Override
    protected void onPause() {
        disconnectDatabase();
        super.onPause();
        GameLogger.PerformVerboseLog("BaseActivity:OnPause of " + getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameLogger.PerformVerboseLog("BaseActivity:OnResume " + getClass().getName());
        connectDatabase();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameLogger.PerformVerboseLog("BaseActivity:onStart " + getClass().getName());
    }

    @Override
    protected void onStop() {
        GameLogger.PerformVerboseLog("BaseActivity:onStop " + getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected void disconnectDatabase() {
        if (mCoreDbAdapter != null) {
            mCoreDbAdapter.close();
        }
        // Nulling the field makes the next connectDatabase build a fresh adapter instead of
        // reopening a closed one.
        mCoreDbAdapter = null;
    }


    protected void connectDatabase() {
        if (mCoreDbAdapter == null) {
            mCoreDbAdapter = new DbCoreAdapter(this);
        }
        // The open check lets connectDatabase be called again while already connected, as
        // MenuBase.startGame does after onResume, without opening twice.
        if (!mCoreDbAdapter.isOpen()) {
            mCoreDbAdapter.open();
        }
    }


}
