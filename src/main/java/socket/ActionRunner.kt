package socket

/** Carries out the remote side's input on the device. */
open class ActionRunner
