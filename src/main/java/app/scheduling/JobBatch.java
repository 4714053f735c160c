package app.scheduling;

import com.google.auto.value.AutoValue;

import java.util.List;

import s6.a_2;
import u6.d_2;

/**
 * Immutable value type. Equality and hashCode come from the AutoValue-generated JobBatchValue.
 */
@AutoValue
public abstract class JobBatch {

    public abstract List<Task> getTasks();

    /**
     * The list is passed on as given.
     */
    public static JobBatch create(List<Task> tasks) {
        return new JobBatchValue(tasks);
    }

    public static a_2 defaultConfig() {
        return new d_2()
                .g(TaskPolicy.CONFIG)
                .h(true)
                .f();
    }

}
