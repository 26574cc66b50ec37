/*
 * Holds one task attempt's data, copied from a task completion event when the attempt is built.
 * From that data it derives the attempt's task type and URIs for its logs on the task tracker's
 * HTTP server. Each log URI is resolved against the tracker address and passes the URL-encoded
 * attempt id as both attemptid and taskid. The log URI variants differ only in their query
 * parameters.
 */
package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskType;

import java.net.URI;
import java.net.URLEncoder;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * A task attempt, built from a task completion event.
 */
@Immutable
public class AttemptAdapter extends AbstractAdapter {

  private TaskAttemptID taskAttemptId;
  private TaskAttemptStatus status;
  private String taskTrackerHttp;
  private int taskRunTime;

  AttemptAdapter(@Nonnull TaskCompletionEvent event) {
    taskAttemptId = event.getAttemptID();
    status = event.getStatus();
    taskTrackerHttp = event.getTaskTrackerHttp();
    taskRunTime = event.getTaskRunTime();
  }

  /**
   * Get the id of this attempt.
   */
  public TaskAttemptID getAttemptID() {
    return taskAttemptId;
  }

  /**
   * Get the type of this attempt.
   */
  public TaskType getTaskType() {
    // Only two types can come out: any task id whose isMap is false yields REDUCE.
    return getAttemptID().getTaskID().isMap() ? TaskType.MAP : TaskType.REDUCE;
  }

  /**
   * Get the status of this attempt.
   */
  public TaskAttemptStatus getStatus() {
    return status;
  }

  /**
   * Get the run time of this attempt.
   */
  public int getRunTime() {
    return taskRunTime;
  }

  /**
   * Get the HTTP address of the task tracker that ran this attempt.
   */
  @Deprecated
  public String getTaskTrackerHttp() {
    return taskTrackerHttp;
  }

  /**
   * Get the URI of the this attempt's log.
   */
  public URI getLogURI() {
    // URI.create throws IllegalArgumentException when the stored tracker address is not a valid
    // URI.
    URI base = URI.create(getTaskTrackerHttp());
    String id = URLEncoder.encode(getAttemptID().toString());

    return base.resolve("/tasklog?attemptid=" + id + "&taskid=" + id);

  }

  /**
   * Built like getLogURI, but the query adds plaintext=true and the SYSLOG filter. The next three
   * methods differ only in the filter value.
   */
  public URI getSyslogURI() {
    URI base = URI.create(getTaskTrackerHttp());
    String id = URLEncoder.encode(getAttemptID().toString());

    return base.resolve("/tasklog?plaintext=true&filter=SYSLOG&attemptid=" + id + "&taskid=" + id);
  }

  public URI getStderrURI() {
    URI base = URI.create(getTaskTrackerHttp());
    String id = URLEncoder.encode(getAttemptID().toString());

    return base.resolve("/tasklog?plaintext=true&filter=STDERR&attemptid=" + id + "&taskid=" + id);
  }

  public URI getStdoutURI() {
    URI base = URI.create(getTaskTrackerHttp());
    String id = URLEncoder.encode(getAttemptID().toString());

    return base.resolve("/tasklog?plaintext=true&filter=STDOUT&attemptid=" + id + "&taskid=" + id);
  }

  public URI getProfileURI() {
    URI base = URI.create(getTaskTrackerHttp());
    String id = URLEncoder.encode(getAttemptID().toString());

    return base.resolve("/tasklog?plaintext=true&filter=PROFILE&attemptid=" + id + "&taskid=" + id);
  }


  @Override
  public String toString() {
    // The run time is printed as the raw number, with no unit.
    return getAttemptID() + " completed in " + getRunTime() + " (" + getTaskTrackerHttp() + ")";
  }
}
