package app.crypto;

import java.util.List;

/** Runs its steps in order and stops at the first one whose outcome is not ready. */
public class CompositeStep implements TaskProvider {

    private final List<TaskProvider> steps;

    public CompositeStep(List<TaskProvider> steps) {
        if (steps.isEmpty()) {
            throw new IllegalStateException("A composite step needs at least one step");
        }
        this.steps = steps;
    }

    @Override
    public StatusSource createAction() {
        StatusSource outcome = null;
        for (TaskProvider step : steps) {
            outcome = step.createAction();
            if (!outcome.isReady()) {
                break;
            }
        }
        return outcome;
    }
}
