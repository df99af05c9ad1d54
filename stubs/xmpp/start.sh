#!/usr/bin/env bash
# Stand-in XMPP server for local runs and tests, using Debian's prosody.
# Serves domain "localhost" on 127.0.0.1:5222 (STARTTLS required, in-band
# registration open) and creates admin@localhost / admin-secret.
# Work dir: ${XMPP_STUB_DIR:-/tmp/xmpp-stub} (truststore.jks there, password changeit).
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
DIR="${XMPP_STUB_DIR:-/tmp/xmpp-stub}"
CFG="$DIR/prosody.cfg.lua"

if ! command -v prosody >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
    service prosody stop >/dev/null 2>&1 || true   # the package's own instance, if it started one
fi

"$HERE/stop.sh"
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
    echo "127.0.0.1:5222 is already in use by another process" >&2
    exit 1
fi
mkdir -p "$DIR/data"

if [ ! -s "$DIR/localhost.crt" ] || [ ! -s "$DIR/truststore.jks" ]; then
    rm -f "$DIR/localhost.crt" "$DIR/localhost.key" "$DIR/truststore.jks"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
        -addext "subjectAltName=DNS:localhost" \
        -keyout "$DIR/localhost.key" -out "$DIR/localhost.crt" 2>/dev/null
    keytool -importcert -noprompt -storetype JKS -keystore "$DIR/truststore.jks" \
        -storepass changeit -alias localhost -file "$DIR/localhost.crt" >/dev/null
fi

sed "s#@DIR@#$DIR#g" "$HERE/prosody.cfg.lua" > "$CFG"

nohup prosody --config "$CFG" -F >"$DIR/console.log" 2>&1 &
PID=$!

for _ in $(seq 1 30); do
    kill -0 "$PID" 2>/dev/null || break
    if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
        prosodyctl --config "$CFG" register admin localhost admin-secret
        echo "prosody running on 127.0.0.1:5222 (dir $DIR)"
        exit 0
    fi
    sleep 1
done
echo "prosody did not open 127.0.0.1:5222 within 30 s; see $DIR/console.log and $DIR/prosody.log" >&2
exit 1
