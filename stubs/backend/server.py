#!/usr/bin/env python3
"""Stand-in for the app's backend server: the real one can't be had here.

Serves every call of shared/backend-api.md on 127.0.0.1 from the seed file data.json beside it and
from the votes it is sent, which it keeps while it runs.

    python3 stubs/backend/server.py [port]      (port 8765 unless given)
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
with open(os.path.join(HERE, 'person.png'), 'rb') as f:
    PICTURE = f.read()

# One rating a person was given: person id -> list of dicts with the four ratings and the retain answer
RATINGS = {}
LOCK = threading.Lock()
ASPECTS = ('development', 'availability', 'fulfilment', 'overall')
# The vote's parameter name of each rating for the MLA; the MP's carry a further "_mp"
VOTE_KEYS = {'development': 'development', 'availability': 'availabity',
             'fulfilment': 'fulfillment', 'overall': 'overall'}


def percent(text):
    """A rating as the app sends it, label text such as "73%", as a number."""
    return float(text.strip().rstrip('%'))


def by(key, value, items):
    return [item for item in items if item[key] == value]


def mean(values):
    return sum(values) / len(values) if values else 0


def number(value):
    """A mean as text: "72.5", or "73" where it is whole."""
    return ('%.2f' % value).rstrip('0').rstrip('.')


def seat_mp(constituency_name):
    for constituency in by('name', constituency_name, DATA['constituencies']):
        return by('constituency_name', constituency['seat'], DATA['persons'])
    return []


def ratings_of(name):
    with LOCK:
        return [r for p in by('name', name, DATA['persons']) for r in RATINGS.get(p['id'], [])]


def ratings_details(name):
    ratings = ratings_of(name)
    answers = [r['retain'] for r in ratings]
    share = lambda answer: str(round(100 * answers.count(answer) / len(answers)) if answers else 0)
    return {'Yes': share('Yes'), 'No': share('No'), 'CantSay': share("Can't Say"),
            'Overall': number(mean([r['overall'] for r in ratings]))}


class Handler(BaseHTTPRequestHandler):

    def person(self, person):
        return dict(person, person_image='http://%s/person.png' % self.headers.get('Host', '127.0.0.1'))

    def answer(self, body, status=200, kind='application/json'):
        data = body if isinstance(body, bytes) else json.dumps(body).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self):
        url = urlsplit(self.path)
        parts = [unquote_plus(p) for p in url.path.strip('/').split('/')]
        if parts[:1] == ['api']:
            parts = parts[1:]
        call, arg = parts[0], '/'.join(parts[1:])
        return call, arg, url.query

    def do_GET(self):
        call, arg, _ = self.route()
        persons = DATA['persons']
        if call == 'person.png':
            return self.answer(PICTURE, kind='image/png')
        if call == 'states':
            return self.answer([{'id': s['id'], 'name': s['name']} for s in DATA['states']])
        if call == 'districts':
            return self.answer([{'id': d['id'], 'name': d['name']} for d in by('state_id', arg, DATA['districts'])])
        if call == 'constituency':
            return self.answer([{'id': c['id'], 'name': c['name']} for c in by('district_id', arg, DATA['constituencies'])])
        if call == 'person' and arg.startswith('mp/'):
            return self.answer([self.person(p) for p in seat_mp(arg[3:])])
        if call == 'person':
            mla = [self.person(p) for p in by('constituency_name', arg, persons) if p['category'] == 'MLA']
            return self.answer([mla, [self.person(p) for p in seat_mp(arg)]] if mla else [])
        if call == 'persons':
            return self.answer([{'name': p['name']} for p in persons])
        if call == 'topRated':
            rated = [(mean([r['overall'] for r in ratings_of(p['name'])]), p) for p in by('state_id', arg, persons)
                     if ratings_of(p['name'])]
            rated.sort(key=lambda pair: -pair[0])
            return self.answer([{'name': p['name'], 'average': number(average), 'person_image': self.person(p)['person_image']}
                                for average, p in rated])
        if call == 'getperson':
            ratings = ratings_of(arg)
            if not ratings:
                return self.answer(b'"No Data"')
            found = self.person(by('name', arg, persons)[0])
            found.update({aspect + '_average': number(mean([r[aspect] for r in ratings])) for aspect in ASPECTS})
            return self.answer([found])
        if call == 'ratingsDetails':
            return self.answer(ratings_details(arg))
        self.answer({'error': 'no such call'}, 404)

    def do_POST(self):
        call, _, query = self.route()
        if call != 'voteDetails':
            return self.answer({'error': 'no such call'}, 404)
        vote = {key: values[0] for key, values in parse_qs(query, keep_blank_values=True).items()}
        try:
            given = []
            for suffix in ('', '_mp'):
                person_id = vote['person_id' + suffix]
                if not by('id', person_id, DATA['persons']):
                    raise KeyError(person_id)
                rating = {aspect: percent(vote[key + suffix]) for aspect, key in VOTE_KEYS.items()}
                rating['retain'] = vote['retain' + suffix]
                given.append((person_id, rating))
        except (KeyError, ValueError) as e:
            return self.answer({'status': 'error', 'error': 'bad vote: %s' % e}, 400)
        with LOCK:
            for person_id, rating in given:
                RATINGS.setdefault(person_id, []).append(rating)
        self.answer({'status': 'saved'})

    def log_message(self, format, *args):
        sys.stderr.write('backend: %s\n' % (format % args))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('backend stand-in on http://127.0.0.1:%d/api/' % port, flush=True)
    server.serve_forever()
