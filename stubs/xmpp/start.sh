#!/usr/bin/env bash
# stubs/xmpp/start.sh: starts the chat's XMPP server (Prosody, config prosody.cfg.lua beside this
# file) on 127.0.0.1 in the background and makes the users given as arguments, each as
# user:password (e.g. `bash stubs/xmpp/start.sh chata:Chat1234 chatb:Chat1234`).
# Needs the Debian package prosody (installed here when missing). Files under $FYDJ_XMPP_DIR
# (default /tmp/fydj-xmpp), port $FYDJ_XMPP_PORT (default 5222). Prints the server's pid.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
CFG="$HERE/prosody.cfg.lua"
export FYDJ_XMPP_DIR="${FYDJ_XMPP_DIR:-/tmp/fydj-xmpp}"
export FYDJ_XMPP_PORT="${FYDJ_XMPP_PORT:-5222}"
if ! command -v prosody >/dev/null 2>&1; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -qq prosody >/dev/null || { apt-get update -qq && apt-get install -y -qq prosody >/dev/null; }
fi
mkdir -p "$FYDJ_XMPP_DIR/data" "$FYDJ_XMPP_DIR/certs"
for pair in "$@"; do
    user="${pair%%:*}"; password="${pair#*:}"
    prosodyctl --config "$CFG" register "$user" fydj "$password"
done
# a running server may not see accounts registered after it started: restart it
if [ -f "$FYDJ_XMPP_DIR/prosody.pid" ] && kill -0 "$(cat "$FYDJ_XMPP_DIR/prosody.pid")" 2>/dev/null; then
    kill "$(cat "$FYDJ_XMPP_DIR/prosody.pid")"; sleep 1
fi
nohup prosody --config "$CFG" >"$FYDJ_XMPP_DIR/stdout.log" 2>&1 &
pid=$!
for i in $(seq 1 50); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$FYDJ_XMPP_PORT") 2>/dev/null; then
        echo "prosody started: pid $pid, 127.0.0.1:$FYDJ_XMPP_PORT"
        exit 0
    fi
    if ! kill -0 "$pid" 2>/dev/null; then break; fi
    sleep 0.2
done
echo "prosody did not start:" >&2
cat "$FYDJ_XMPP_DIR/stdout.log" "$FYDJ_XMPP_DIR/prosody.err" >&2 2>/dev/null || true
exit 1
