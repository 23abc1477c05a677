#!/usr/bin/env bash
# Starts the app under Robolectric and plays the Dart side: bash start.sh METHOD JSON [METHOD JSON ...]
# A call without arguments takes "-" as its JSON; "tap_stop -" taps the notification's Stop action,
# "set_prefs JSON" writes the UI's preferences.
set -euo pipefail
cd "$(dirname "$0")"
calls=""
while [ $# -gt 0 ]; do
  args="${2:--}"
  [ "$args" = "-" ] && args=""
  calls="$calls$1 $args ;; "
  shift; [ $# -gt 0 ] && shift
done
mvn -q -B -Dstyle.color=never test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.calls=$calls" 2>&1 | sed 's/\x1b\[[0-9;]*m//g' | grep -vE '^Intent = |\[Robolectric\] WARN|^$'
