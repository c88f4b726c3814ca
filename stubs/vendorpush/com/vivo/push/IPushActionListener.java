// Stand-in for the vivo push SDK (com.vivo.push), written for this project.
// Not the vendor's code: only the listener the project passes.
package com.vivo.push;

/** Result of a push client action; state 0 is success. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
