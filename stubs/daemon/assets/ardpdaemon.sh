#!/system/bin/sh
# Stand-in for the daemon's script, written for this project: the daemon is outside code (its
# stand-in is stubs/daemon) and its own script does not come with this source tree. The app only
# ships this file, copies it to its external cache folder and hands its path to the daemon; it
# does nothing the daemon could rely on and ends with failure.
echo "ardpdaemon.sh: stand-in, not the daemon's script" >&2
exit 1
