#!/usr/bin/env bash
# Starts the example host: builds, then reads `CHANNEL METHOD JSON-ARGS` lines from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/host-cp.txt -Dmdep.includeScope=test >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dlan.broadcast.host=127.0.0.1 -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:target/aar/idling/classes.jar:$(cat target/host-cp.txt)" host.ExampleHost
