/*
 * Passes dialog results to observers through a ViewModel. A caller builds an immutable Event with
 * EventBuilder from an Action, plus an optional tag and payload, and hands it to issueEvent.
 * issueEvent pushes it into the LiveEvent that getEvent exposes as read-only LiveData. The tag
 * lets an observer tell which dialog an event came from.
 */
package com.alratia.converter_base.dialog.interactor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

public class DialogInteractor extends ViewModel {
    /**
     * Kept as the LiveEvent type for writing but returned only as LiveData, so observers cannot
     * set values themselves.
     */
    private LiveEvent<Event> event = new LiveEvent<>();

    public void issueEvent(Event event) {
        this.event.setValue(event);
    }

    public LiveData<Event> getEvent() {
        return event;
    }

    public enum Action {
        POSITIVE,
        PASSWORD,
        CANCEL
    }

    public static class Event {
        private Action action;
        private String dialogTag;
        private Object payload;

        /**
         * Private, so an Event can only be created through EventBuilder, and with no setters it
         * cannot change after build.
         */
        private Event(Action action, String dialogTag, Object payload) {
            this.action = action;
            this.dialogTag = dialogTag;
            this.payload = payload;
        }

        public Action getAction() {
            return action;
        }

        public String getDialogTag() {
            return dialogTag;
        }

        public Object getPayload() {
            return payload;
        }
    }

    public static class EventBuilder {
        private Action action;
        private String dialogTag;
        private Object payload;

        public EventBuilder(Action action) {
            this.action = action;
        }

        public EventBuilder dialogTag(String dialogTag) {
            this.dialogTag = dialogTag;
            return this;
        }

        public EventBuilder payload(Object payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Fields that were never set stay null, so an Event built from just an Action has a null
         * tag and payload.
         */
        public Event build() {
            return new Event(action, dialogTag, payload);
        }
    }
}
