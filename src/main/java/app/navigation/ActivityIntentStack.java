/*
 * Builds an ordered list of intents that stands for a back stack and launches it as a fresh task.
 * Callers add intents directly or derive ancestors from parent metadata, with the root placed
 * first. They then call startActivities, which needs at least one intent.
 */
package app.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

public final class ActivityIntentStack implements Iterable<Intent> {
    private final Context context;
    private final ArrayList<Intent> intents = new ArrayList<>();

    private ActivityIntentStack(Context context) {
        this.context = context;
    }

    public static ActivityIntentStack create(Context context) {
        return new ActivityIntentStack(context);
    }

    public ActivityIntentStack addIntent(Intent nextIntent) {
        this.intents.add(nextIntent);
        return this;
    }

    public ActivityIntentStack addFromActivity(Activity sourceActivity) {
        // A parent supplied by the activity through ParentIntentProvider wins. Manifest parent
        // metadata is used only when the activity lacks the interface or returns null.
        Intent parent = null;
        if (sourceActivity instanceof ParentIntentProvider) {
            parent = ((ParentIntentProvider) sourceActivity).getParentIntent();
        }
        if (parent == null) {
            parent = NavUtils.getParentActivityIntent(sourceActivity);
        }
        if (parent != null) {
            ComponentName target = parent.getComponent();
            if (target == null) {
                target = parent.resolveActivity(this.context.getPackageManager());
            }
            // Ancestors of the parent go in before the parent itself. If D's parent is C, C's is B
            // and B's is A, the list grows by A, B, C in that order.
            addParentStack(target);
            addIntent(parent);
        }
        return this;
    }

    public ActivityIntentStack addParentStack(ComponentName sourceActivityName) {
        // Every ancestor is inserted at the same fixed index, pushing earlier ones right, so
        // walking from child to root leaves the root first.
        int insertAt = this.intents.size();
        try {
            for (Intent parent = NavUtils.getParentActivityIntent(this.context, sourceActivityName); parent != null; parent = NavUtils.getParentActivityIntent(this.context, parent.getComponent())) {
                this.intents.add(insertAt, parent);
            }
            return this;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(e);
        }
    }

    public void startActivities() {
        startActivitiesWithBundle(null);
    }

    public void startActivitiesWithBundle(Bundle options) {
        if (this.intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        Intent[] intents = this.intents.toArray(new Intent[this.intents.size()]);
        // The first intent is copied so the stored one keeps its flags. The added flags clear any
        // existing task and place the new one above home.
        intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        if (!ContextCompat.startActivities(this.context, intents, options)) {
            // If the batch launch reports failure, only the top intent is started, in a new task
            // without the stack below it.
            Intent newTask = new Intent(intents[intents.length - 1]);
            newTask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(newTask);
        }
    }

    @Override
    @Deprecated
    public Iterator<Intent> iterator() {
        return this.intents.iterator();
    }

    public interface ParentIntentProvider {
        Intent getParentIntent();
    }
}
