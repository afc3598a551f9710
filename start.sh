#!/bin/sh
# Starts the app (README, "Start the app"): builds it, then runs MainActivity under Robolectric with
# the stand-in servers on loopback and reads the game's calls from standard input, one a line.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath </dev/null >&2
# Robolectric's file descriptors (the media store's streams) need java.io opened; the script's own
# arguments are JVM options, e.g. -Dstandin.engineid=1 or -Drobolectric.logging=stdout.
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" com.alvinex.mu712.AppStart
