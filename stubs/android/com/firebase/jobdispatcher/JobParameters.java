/*
 * Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher 0.8.x). That
 * library was withdrawn and is not served by any package registry. autoSync/AutoSyncDataService
 * only receives and hands back this type, so it declares nothing; auto sync stays switched off as
 * the app has it (AutoSyncUtilities), and nothing here schedules jobs.
 */
package com.firebase.jobdispatcher;

/**
 * The library's interface declares getters such as getTag and getExtras; this one declares none.
 */
public interface JobParameters {
}
