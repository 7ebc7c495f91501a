package app.reader.opentask

/**
 * This class allows the use of Runnables within PrioritizedTask system
 */
class RunnableAction(val action: Runnable, actionName: String) : PrioritizedTask() {
    init {
        tag = actionName
    }

    public override fun execute() {
        if (action != null) {
            action.run()
        }
    }
}
