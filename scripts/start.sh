#!/bin/bash
# Starts the app as its users do: the replacement servers, then the launcher screen under
# Robolectric, printing each screen that comes up. Commands (see AppHost): pass them as
#   bash scripts/start.sh "click 同意;wait 3"
# or append lines to target/host-commands.txt while it runs.
cd "$(dirname "$0")/.."
exec mvn -q -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
  -Dhost.script="${1:-}" -Dhost.seconds="${HOST_SECONDS:-30}"
