/*
 * Builds one ProjectDao at process start and keeps it in a static field that every activity and
 * test shares.
 */
package com.tormero.knittink;

import android.app.Application;

import com.tormero.knittink.database.ProjectDao;

/**
 * The application: opens the project database once for all activities.
 */
public class App extends Application
{
  public static ProjectDao dataSource;

  @Override
  public void onCreate()
  {
    super.onCreate();
    dataSource = new ProjectDao(this);
  }
}
