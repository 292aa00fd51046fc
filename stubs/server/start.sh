#!/usr/bin/env bash
# Stand-in for the AMS back-end servers (not available here): builds the stand-in server when its
# jar is missing or older than its sources, then runs it in the foreground (Ctrl-C stops it).
# Usage: bash stubs/server/start.sh [path/to/settings.xml]
# (default: the app's src/main/res/values/settings.xml, two folders up from this script's).
set -euo pipefail
args=()
for a in "$@"; do args+=("$(realpath -m -- "$a")"); done   # paths given are from the caller's folder
cd "$(dirname "$0")"
jar=target/ams-stub-server.jar
if [ ! -f "$jar" ] || [ -n "$(find pom.xml src -newer "$jar" -print -quit)" ]; then
    mvn -B -q -Dstyle.color=never -f pom.xml package
fi
exec java -jar "$jar" "${args[@]}"
