/*
 * Checks that LiveEvent hands each value to every active observer once and, unlike plain LiveData,
 * does not replay the last value to an observer added later.
 */
package com.alratia.converter_base.dialog.interactor;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog's button press reaches each subscriber once and is not replayed to a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEventTest {

    private static LifecycleOwner resumedOwner() {
        // The registry needs its owner and the owner returns the registry, so a one-slot array
        // breaks the cycle; a lambda works because LifecycleOwner has one abstract method.
        LifecycleOwner[] owner = new LifecycleOwner[1];
        LifecycleRegistry registry = new LifecycleRegistry(() -> owner[0].getLifecycle());
        owner[0] = () -> registry;
        // LiveData only delivers to observers whose owner is at least started, so resuming here
        // lets setValue reach them at once.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return owner[0];
    }

    @Test
    public void eachObserverGetsEachEventOnceAndLateObserversNone() {
        LiveEvent<String> event = new LiveEvent<>();
        List<String> screen = new ArrayList<>();
        List<String> viewModel = new ArrayList<>();
        LifecycleOwner owner = resumedOwner();
        event.observe(owner, screen::add);
        event.observe(owner, viewModel::add);

        event.setValue("POSITIVE");
        List<String> late = new ArrayList<>();
        event.observe(resumedOwner(), late::add);
        event.setValue("CANCEL");

        assertEquals(List.of("POSITIVE", "CANCEL"), screen);
        assertEquals(List.of("POSITIVE", "CANCEL"), viewModel);
        assertEquals(List.of("CANCEL"), late);
    }
}
