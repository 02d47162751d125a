#!/bin/bash
# Starts the replacement servers (backend, chat, object store) from the built classes; run
# `mvn -q test-compile` first. Stops with Ctrl-C.
cd "$(dirname "$0")/.."
exec java -Dstub.tls.keystore=target/tls/server.p12 \
  -cp "target/server-classes:$(cat target/server-classpath.txt)" launcher.StubServers target/stub-data
