package app.audio

/** The device's audio for a call (capture and the remote side's playback). */
class AudioAgent
