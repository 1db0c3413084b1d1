package com.lenovo.scg.camera.setting.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the clicks, long clicks and hovers (a pen over the screen, with its button) on a view
 * into one Input that the view's handler gets.
 */
public class ActionListener {
    public enum InputType {
        CLICK, HOVER
    }

    public enum ClickAction {
        CLICK, LONGCLICK
    }

    public enum InputAction {
        ENTER, MOVE, EXIT
    }

    public enum ButtonAction {
        NONE, DOWN, UP
    }

    public interface InputHandleListener {
        void handleEvent(Input input);
    }

    /** One event: what kind it is, on which view and when. */
    public static class Input {
        private final InputType mInputType;
        private final View mView;
        private final long mEventTime;
        private ClickAction mClickAction;
        private InputAction mInputAction;
        private ButtonAction mButtonAction = ButtonAction.NONE;

        Input(InputType type, View view, long eventTime) {
            mInputType = type;
            mView = view;
            mEventTime = eventTime;
        }

        public InputType getInputType() {
            return mInputType;
        }

        public View getView() {
            return mView;
        }

        public long getEventTime() {
            return mEventTime;
        }

        public ClickAction getClickAction() {
            return mClickAction;
        }

        public InputAction getInputAction() {
            return mInputAction;
        }

        public ButtonAction getButtonAction() {
            return mButtonAction;
        }
    }

    public ActionListener(android.content.Context context) {
    }

    public void registerInputHandler(final View view, final InputHandleListener handler) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Input input = new Input(InputType.CLICK, v, SystemClock.uptimeMillis());
                input.mClickAction = ClickAction.CLICK;
                handler.handleEvent(input);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Input input = new Input(InputType.CLICK, v, SystemClock.uptimeMillis());
                input.mClickAction = ClickAction.LONGCLICK;
                handler.handleEvent(input);
                return true;
            }
        });
        view.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                Input input = new Input(InputType.HOVER, v, event.getEventTime());
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER: input.mInputAction = InputAction.ENTER; break;
                    case MotionEvent.ACTION_HOVER_EXIT: input.mInputAction = InputAction.EXIT; break;
                    case MotionEvent.ACTION_BUTTON_PRESS: input.mButtonAction = ButtonAction.DOWN; break;
                    case MotionEvent.ACTION_BUTTON_RELEASE: input.mButtonAction = ButtonAction.UP; break;
                    default: input.mInputAction = InputAction.MOVE; break;
                }
                handler.handleEvent(input);
                return true;
            }
        });
        view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                ButtonAction action;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_BUTTON_PRESS: action = ButtonAction.DOWN; break;
                    case MotionEvent.ACTION_BUTTON_RELEASE: action = ButtonAction.UP; break;
                    default: return false;
                }
                Input input = new Input(InputType.HOVER, v, event.getEventTime());
                input.mButtonAction = action;
                handler.handleEvent(input);
                return true;
            }
        });
    }
}
