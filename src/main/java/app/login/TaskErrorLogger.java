/*
 * A single shared task-completion listener that checks whether a task failed and reads its
 * exception, with no other effect.
 */
package app.login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskErrorLogger implements OnCompleteListener {

  public static final TaskErrorLogger INSTANCE = new TaskErrorLogger();

  @Override
  public final void onComplete(Task completeTask) {
    if (!completeTask.isSuccessful()) {
      completeTask.getException();
    }
  }
}
