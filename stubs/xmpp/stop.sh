#!/usr/bin/env bash
# Stops the stand-in XMPP server started by start.sh (kill by pidfile).
set -euo pipefail

PIDFILE="${XMPP_STUB_DIR:-/tmp/xmpp-stub}/prosody.pid"
[ -s "$PIDFILE" ] || exit 0
PID="$(cat "$PIDFILE")"
if kill "$PID" 2>/dev/null; then
    for _ in $(seq 1 20); do
        kill -0 "$PID" 2>/dev/null || break
        sleep 0.5
    done
    kill -9 "$PID" 2>/dev/null || true
fi
rm -f "$PIDFILE"
