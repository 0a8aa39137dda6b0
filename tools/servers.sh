#!/usr/bin/env bash
# Starts the servers' stand-in (stubs/server) on 127.0.0.1:18080-18087 and keeps it running; run it after the build
# (bash tools/build.sh test-compile), then the app's start command in another shell.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B -q exec:exec@servers
