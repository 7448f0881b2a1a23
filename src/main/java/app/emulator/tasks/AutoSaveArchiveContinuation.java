package app.emulator.tasks;

import com.calsara.games.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Holds the suspended state of autoSaveArchive. label records where to resume and result holds the
 * value passed on resumption.
 */
@DebugMetadata(c = "com.calsara.games.MainActivity", f = "MainActivity.kt", l = {709, 713}, m = "autoSaveArchive")
public final class AutoSaveArchiveContinuation extends ContinuationImpl {
    public final MainActivity activity;
    public int label;
    public MainActivity owner;
    public Object result;

    public AutoSaveArchiveContinuation(MainActivity mainActivity, Continuation<? super AutoSaveArchiveContinuation> continuation) {
        super((Continuation) continuation);
        this.activity = mainActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks that the suspend function is resumed through this continuation
        this.label |= Integer.MIN_VALUE;
        // Re-enters runAutoSave with this same object, so it continues from label rather than
        // starting over.
        return this.activity.runAutoSave(this);
    }
}
