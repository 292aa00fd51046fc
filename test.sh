#!/usr/bin/env bash
# The test command: builds and starts the stand-in server (stubs/server) with a fresh state on
# this machine, runs the app's Robolectric tests against it, then stops the server.
set -euo pipefail
cd "$(dirname "$0")"
port=$(sed -n 's|.*name="base_url"[^>]*>http://[^:]*:\([0-9]*\)/.*|\1|p' src/main/res/values/settings.xml)
listening() { (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; }
for _ in $(seq 1 60); do listening || break; sleep 1; done   # a server stopped just before lets go of the port
mkdir -p target
bash stubs/server/start.sh > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 1 180); do listening && break; sleep 1; done
mvn -B test "$@"
