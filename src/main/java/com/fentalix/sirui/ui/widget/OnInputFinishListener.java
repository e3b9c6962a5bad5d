/*
 * Callback that receives the finished input text as a String.
 */
package com.fentalix.sirui.ui.widget;

interface OnInputFinishListener
{
    void onInputFinish(String input);
}
