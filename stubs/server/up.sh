#!/usr/bin/env bash
# Points the app's *.example hosts at this machine, makes a self-signed certificate for them that the
# test JVM trusts (.stub-certs/truststore.jks), and starts server.py unless one that
# uses this certificate already answers.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
certs="$here/../../.stub-certs"
hosts=$(grep -rhoE 'https?://[a-z0-9.-]+\.example' "$here/../../src" "$here"/*.json | sed -E 's#https?://##' | sort -u)
for h in $hosts; do
  grep -qE "^127\.0\.0\.1[[:space:]]+$h\$" /etc/hosts || echo "127.0.0.1 $h" >> /etc/hosts
done
if [ ! -f "$certs/truststore.jks" ]; then
  mkdir -p "$certs"
  san=$(printf 'DNS:%s,' $hosts)
  openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj /CN=stub-server -addext "subjectAltName=${san%,}" \
    -keyout "$certs/key.pem" -out "$certs/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias stub-server -file "$certs/cert.pem" \
    -keystore "$certs/truststore.jks" -storepass changeit >/dev/null 2>&1
fi
probe() { curl -s -o /dev/null --cacert "$certs/cert.pem" -X POST https://themes.example/Beatvideo_ads_service/get_popular_themes.php; }
if ! probe; then
  pkill -f 'stubs/server/server.py' || true
  nohup python3 "$here/server.py" "$certs" > "$certs/server.log" 2>&1 &
  for _ in $(seq 50); do
    probe && exit 0
    sleep 0.2
  done
  echo "stub server did not start; see $certs/server.log" >&2
  exit 1
fi
