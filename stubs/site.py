#!/usr/bin/env python3
"""Stand-in for the WordPress site's Synolix support plugin, for running and testing the app here.

Keeps all state in memory and answers JSON under /wp-json/synolix/v1/ like the plugin:
- agent API (the app): the App Pairing Token in the X-Synolix-Token header; the master token's
  agent ("master") may rename itself through ping, the ordinary agent ("agent-2") keeps its name.
- visitor widget: POST widget/message {session_id?, visitor_id?, name, email, page_url, message},
  no token. A new chat is mode "human", status "waiting": the widget's visitor asks for a human.
Run: python3 stubs/site.py --port 8765 --master-token MASTER --agent-token AGENT --agent-name "Sam Agent"
(--port 0 picks a free port; the first output line names the URL.)
"""
import argparse
import json
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

PREFIX = '/wp-json/synolix/v1/'
NO_ROUTE = 'No route was found matching the URL and request method.'
LOCK = threading.Lock()
SITE = {'name': 'Synolix Demo Site', 'url': ''}
AGENTS = {}  # token -> agent profile
CONVS, MSGS, BANNED = {}, {}, set()  # session id -> chat; session id -> messages; ('email'|'visitor', key)
STATUS = {'level': 'operational', 'title': 'All systems operational', 'message': '', 'updated_at': '', 'updates': []}
SEQ = {'msg': 0, 'touch': 0, 'update': 0}
MODES, STATUSES = ('ai', 'human', 'closed'), ('waiting', 'open', 'replied', 'closed')
FILTERS = {
    'waiting': lambda c, a: c['status'] == 'waiting',
    'human': lambda c, a: c['mode'] == 'human' and c['status'] != 'closed',
    'mine': lambda c, a: c['assigned_agent_id'] == a['id'] and c['status'] != 'closed',
    'closed': lambda c, a: c['status'] == 'closed',
    'all': lambda c, a: True,
}


class Err(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


def now():
    return time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime())


def next_id(kind):
    SEQ[kind] += 1
    return SEQ[kind]


def agent_name(agent_id):
    return next((a['name'] for a in AGENTS.values() if a['id'] == agent_id), '')


def conv_out(c):
    out = {k: v for k, v in c.items() if not k.startswith('_')}
    out['assigned_agent_name'] = agent_name(c['assigned_agent_id'])
    return out


def touch(c):
    c['_touch'] = next_id('touch')
    c['updated_at'] = now()


def add_msg(c, sender, name, agent_id, text):
    m = {'id': next_id('msg'), 'session_id': c['session_id'], 'sender': sender, 'sender_name': name,
         'sender_agent_id': agent_id, 'message': text, 'created_at': now()}
    MSGS[c['session_id']].append(m)
    c['last_message'], c['last_sender'] = text, sender
    touch(c)
    return m


def counts(a):
    n = {k: sum(1 for c in CONVS.values() if FILTERS[k](c, a)) for k in ('waiting', 'human', 'mine')}
    n['unread'] = sum(c['unread_agent'] for c in CONVS.values() if c['status'] != 'closed')
    return n


def text_of(b, key='message'):
    t = str(b.get(key) or '').strip()
    if not t:
        raise Err(400, 'Message cannot be empty.')
    return t


def banned(c):
    return c['_banned'] or ('email', c['visitor_email'].lower()) in BANNED or ('visitor', c['_visitor']) in BANNED


def widget(b):
    text = text_of(b)
    sid = str(b.get('session_id') or '') or 's-' + uuid.uuid4().hex[:12]
    c = CONVS.get(sid)
    if c is None:
        t = now()
        c = {'session_id': sid, 'visitor_name': str(b.get('name') or '').strip() or 'Visitor',
             'visitor_email': str(b.get('email') or '').strip(), 'page_url': str(b.get('page_url') or ''),
             'mode': 'human', 'status': 'waiting', 'assigned_agent_id': '', 'unread_agent': 0,
             'last_message': '', 'last_sender': '', 'created_at': t, 'updated_at': t,
             '_visitor': str(b.get('visitor_id') or '') or 'v-' + uuid.uuid4().hex[:12], '_banned': False}
    if banned(c):
        raise Err(403, 'You have been blocked from this chat.')
    if sid not in CONVS:
        CONVS[sid], MSGS[sid] = c, []
    if c['mode'] == 'closed':
        c['mode'] = 'human'
    if c['mode'] == 'human':
        c['status'] = 'open' if c['assigned_agent_id'] else 'waiting'
    c['unread_agent'] += 1
    m = add_msg(c, 'visitor', c['visitor_name'], '', text)
    return {'session_id': sid, 'visitor_id': c['_visitor'], 'message_id': m['id']}


def ping(a, b):
    name = str(b.get('agent_name') or '').strip()
    if a['is_master'] and name:
        a['name'] = name
    n = counts(a)
    return {'site_name': SITE['name'], 'site_url': SITE['url'], 'plugin_version': '1.0.0-stub',
            'support_enabled': True, 'waiting_count': n['waiting'],
            'open_count': sum(1 for c in CONVS.values() if c['status'] != 'closed'),
            'unread_total': n['unread'], 'my_count': n['mine'], 'agent': a, 'system_status': STATUS}


def conversations(a, q):
    f = FILTERS.get(q.get('filter') or 'all')
    if f is None:
        raise Err(400, 'Unknown filter.')
    limit = max(1, int(q.get('limit') or 40))
    found = sorted((c for c in CONVS.values() if f(c, a)), key=lambda c: c['_touch'], reverse=True)
    return {'agent': a, 'counts': counts(a), 'conversations': [conv_out(c) for c in found[:limit]]}


def chat_action(a, method, sid, action, q, b):
    c = CONVS.get(sid)
    if c is None:
        raise Err(404, 'Conversation not found.')
    if (method, action) == ('GET', 'messages'):
        after = int(q.get('after') or 0)
        if q.get('mark_read') in ('1', 'true'):
            c['unread_agent'] = 0
        return {'session': conv_out(c), 'messages': [m for m in MSGS[sid] if m['id'] > after]}
    if method != 'POST':
        raise Err(404, NO_ROUTE)
    if action == 'reply':
        m = add_msg(c, 'agent', a['name'], a['id'], text_of(b))
        c.update(mode='human', status='replied', unread_agent=0)
        c['assigned_agent_id'] = c['assigned_agent_id'] or a['id']
        return {'message': m, 'session': conv_out(c)}
    if action == 'claim':
        holder = c['assigned_agent_id']
        if holder and holder != a['id'] and not b.get('force'):
            raise Err(409, f'This chat is already assigned to {agent_name(holder)}.')
        c.update(assigned_agent_id=a['id'], mode='human')
        if c['status'] in ('waiting', 'closed'):
            c['status'] = 'open'
        touch(c)
        return {'assigned_agent_id': a['id'], 'assigned_agent_name': a['name'], 'session': conv_out(c)}
    if action == 'status':
        if b.get('mode') not in MODES or b.get('status') not in STATUSES:
            raise Err(400, 'Invalid mode or status.')
        c.update(mode=b['mode'], status=b['status'])
        if c['mode'] == 'ai':
            c['assigned_agent_id'] = ''
        touch(c)
        return {'session': conv_out(c)}
    if action == 'ban':
        scope = b.get('scope')
        if scope == 'conversation':
            c['_banned'] = True
        elif scope == 'server':
            BANNED.add(('email', c['visitor_email'].lower()) if c['visitor_email'] else ('visitor', c['_visitor']))
        else:
            raise Err(400, 'Unknown ban scope.')
        c.update(mode='closed', status='closed')
        touch(c)
        return {'scope': scope, 'session': conv_out(c)}
    raise Err(404, NO_ROUTE)


def system_status(a, method, p, b):
    if (method, p) == ('POST', ['system-status']):
        STATUS.update(level=str(b.get('level') or 'operational'), title=str(b.get('title') or ''),
                      message=str(b.get('message') or ''))
    elif (method, p) == ('POST', ['system-status', 'updates']):
        text = text_of(b)
        u = {'id': f"u{next_id('update')}", 'topic': str(b.get('topic') or '').strip() or 'General',
             'level': str(b.get('level') or 'operational'), 'message': text, 'author': a['name'],
             'created_at': now()}
        STATUS['updates'].insert(0, u)
        if b.get('sync_overall'):
            STATUS.update(level=u['level'], title=u['topic'], message=u['message'])
    elif (method, p) == ('DELETE', ['system-status', 'updates']):
        STATUS['updates'].clear()
    elif method == 'DELETE' and len(p) == 3 and p[:2] == ['system-status', 'updates']:
        kept = [u for u in STATUS['updates'] if u['id'] != p[2]]
        if len(kept) == len(STATUS['updates']):
            raise Err(404, 'Update not found.')
        STATUS['updates'] = kept
    elif (method, p) != ('GET', ['system-status']):
        raise Err(404, NO_ROUTE)
    if method != 'GET':
        STATUS['updated_at'] = now()
    return STATUS


def route(method, p, q, b, token):
    if (method, p) == ('POST', ['widget', 'message']):
        return widget(b)
    a = AGENTS.get(token) if token else None
    if a is None:
        raise Err(401, 'Invalid App Pairing Token.')
    if (method, p) == ('POST', ['ping']):
        return ping(a, b)
    if (method, p) == ('GET', ['conversations']):
        return conversations(a, q)
    if len(p) == 3 and p[0] == 'conversations':
        return chat_action(a, method, p[1], p[2], q, b)
    if p[0] == 'system-status':
        return system_status(a, method, p, b)
    raise Err(404, NO_ROUTE)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        self.answer('GET')

    def do_POST(self):
        self.answer('POST')

    def do_DELETE(self):
        self.answer('DELETE')

    def answer(self, method):
        url = urlsplit(self.path)
        try:
            if not url.path.startswith(PREFIX):
                raise Err(404, NO_ROUTE)
            p = [unquote(s) for s in url.path[len(PREFIX):].strip('/').split('/')]
            q = {k: v[-1] for k, v in parse_qs(url.query).items()}
            n = int(self.headers.get('Content-Length') or 0)
            b = json.loads(self.rfile.read(n)) if n else {}
            if not isinstance(b, dict):
                raise Err(400, 'Invalid JSON body.')
            with LOCK:
                code, out = 200, json.dumps(route(method, p, q, b, self.headers.get('X-Synolix-Token', '').strip()))
        except Err as e:
            code, out = e.code, json.dumps({'code': 'synolix_error', 'message': str(e)})
        except ValueError:
            code, out = 400, json.dumps({'code': 'synolix_error', 'message': 'Invalid request.'})
        data = out.encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument('--port', type=int, default=8765)
    ap.add_argument('--master-token', default='MASTER')
    ap.add_argument('--agent-token', default='AGENT')
    ap.add_argument('--agent-name', default='Sam Agent')
    ap.add_argument('--site-name', default=SITE['name'])
    args = ap.parse_args()
    AGENTS[args.master_token] = {'id': 'master', 'name': 'Support Team', 'role': 'Admin', 'is_master': True}
    AGENTS[args.agent_token] = {'id': 'agent-2', 'name': args.agent_name, 'role': 'Agent', 'is_master': False}
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    SITE.update(name=args.site_name, url=f'http://127.0.0.1:{server.server_address[1]}')
    print(f"stub site listening on {SITE['url']}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
