-- Prosody config for the stand-in XMPP server (see start.sh).
-- @DIR@ is replaced by the work dir when start.sh copies this file.

run_as_root = true          -- start.sh runs as root; do not refuse or switch user
data_path = "@DIR@/data"
pidfile = "@DIR@/prosody.pid"
log = { info = "@DIR@/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = {}
legacy_ssl_ports = {}

modules_enabled = { "roster", "saslauth", "tls", "disco", "register", "ping", "posix" }
modules_disabled = { "s2s", "s2s_auth_certs" }

c2s_require_encryption = true
certificates = "@DIR@"
ssl = { certificate = "@DIR@/localhost.crt", key = "@DIR@/localhost.key" }

authentication = "internal_hashed"
storage = "internal"

-- In-band registration, unthrottled: no min_seconds_between_registrations /
-- registration_throttle_max, and loopback is on the allowlist anyway.
allow_registration = true
registration_allowlist = { "127.0.0.1", "::1" }
registration_watchers = {}
additional_registration_fields = { "name" }

VirtualHost "localhost"
