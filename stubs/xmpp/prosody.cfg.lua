-- stubs/xmpp/prosody.cfg.lua: XMPP server for running and testing the app's chat on this machine.
-- Prosody (Debian package) on 127.0.0.1 only: users <id>@fydj, chat groups as MUC rooms
-- <id>@linktimegroup.fydj, plain connections (no TLS) and plain/SCRAM login allowed. chatb is an
-- admin, so a message from it to fydj/announce/online goes to every online user from "fydj".
-- Started by stubs/xmpp/start.sh; its files live under $FYDJ_XMPP_DIR (default /tmp/fydj-xmpp),
-- the client port is $FYDJ_XMPP_PORT (default 5222).

local base = os.getenv("FYDJ_XMPP_DIR") or "/tmp/fydj-xmpp"

data_path = base .. "/data"
pidfile = base .. "/prosody.pid"
certificates = base .. "/certs"
log = { info = base .. "/prosody.log"; error = base .. "/prosody.err" }
daemonize = false
run_as_root = true
prosody_user = "root"

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(os.getenv("FYDJ_XMPP_PORT") or "5222") }
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
allow_registration = false
admins = { "chatb@fydj" }

modules_enabled = {
    "roster"; "saslauth"; "disco"; "private"; "vcard";
    "offline"; "ping"; "time"; "version"; "uptime"; "posix"; "announce";
}
modules_disabled = { "s2s"; "tls" }

VirtualHost "fydj"

-- chat groups: the app's group ids are room names here
Component "linktimegroup.fydj" "muc"
    restrict_room_creation = false
    muc_room_locking = false
    muc_room_default_persistent = true
    muc_room_default_public = false
    max_history_messages = 50
