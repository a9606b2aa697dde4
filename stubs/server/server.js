// Stand-in for the department's servers that the app calls: its web API (every host name of stubs/hosts,
// http on port 80 and https on 443, shared/API.md), the gallery's image files, and the Parse backend
// (the real Parse Server on PostgreSQL, at http://<STUB_HOST>:1337/parse). Answers come from the seed
// data of seed.js, held in memory and changed by the calls.
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const zlib = require('zlib');
const crypto = require('crypto');
const express = require('express');
const S = require('./seed');
const { Y, pad, dmy, hm, iso, STAGES, DONE, users, advisers, companies, students, projects, sessions, posters, slots,
	messages, gallery, extensions, abstracts } = S;

const HOST = process.env.STUB_HOST || '127.0.0.1';
const PARSE_DB = process.env.PARSE_DB || 'parse';
const tokens = new Map(); // token -> user
const votes = { lecture: {}, poster: {} }; // user name -> project id

// ---- lookups ----
const proj = id => projects.find(p => p.ProjectID === id);
const projByTaken = t => projects.find(p => p.TakenProjectID === t);
const adviser = id => advisers.find(a => a.Id === Number(id));
const student = id => students.find(s => s.ID === Number(id));
const sName = id => { const s = student(id); return s ? `${s.FirstName_En} ${s.LastName_En}` : null; };
const sEmail = id => { const u = users.find(x => x.ID === String(id)), s = student(id);
	return u ? u.Email : `${s.FirstName_En}.${s.LastName_En}@post.example`.toLowerCase().replace(/[^a-z.@]/g, ''); };
const aName = id => { const a = adviser(id); return a ? a.Name : null; };
const advIds = p => [p.Adviser1ID, p.Adviser2ID, p.Adviser3ID];
const stuIds = p => [p.Student1Id, p.Student2Id].filter(s => s !== null);
const stageKey = p => (p.stage >= DONE ? 'Completed' : STAGES[p.stage][0]);
const statusOf = p => (p.stage >= DONE ? 17 : STAGES[p.stage][2]);
const statusDesc = p => (p.stage >= DONE ? 'Project completed' : `Working on the ${STAGES[p.stage][4]}`);
const userProject = u => u && u.project && proj(u.project);
const isOpen = (u, what) => { const w = u.seminar && u.seminar[what], t = new Date(); return !!w && w[0] <= t && t <= w[1]; }; // seminar times
const inProject = id => projects.some(p => p.Taken && stuIds(p).includes(Number(id)));
const logLine = (p, name, action) => { const d = new Date(); p.log.push({ date: `${dmy(d)} ${hm(d)}`, name, action }); };
const semesterNow = () => { const m = new Date().getMonth() + 1; return m >= 10 || m <= 2 ? 'A' : m <= 7 ? 'B' : 'C'; };
const semesterYear = () => { const d = new Date(); return d.getMonth() < 2 ? d.getFullYear() - 1 : d.getFullYear(); }; // year of the current semester
const REPORT_TYPES = ['PDR', 'Preliminary', 'Progress', 'Progress2', 'Final'];

const projectDates = (year, semester) => S.projectDates(year, S.semesterShift[semester] === undefined ? 'B' : semester);

// Every word of the text in some field; the advanced search (keywords of a name or of an abstract) also looks in the abstract.
function matchesText(p, text, inAbstract) {
	if (!text) return true;
	const fields = [p.ProjectID, p.TakenProjectID, p.NameEng, p.NameHeb, ...stuIds(p).map(sName), ...advIds(p).map(aName),
		inAbstract && p.AbstractEng, inAbstract && p.AbstractHeb].filter(Boolean).map(v => String(v).toLowerCase());
	return String(text).toLowerCase().split(/\s+/).filter(Boolean).every(w => fields.some(v => v.includes(w)));
}
const searchRow = p => ({ Projectid: p.ProjectID, TakenProjectId: p.TakenProjectID, ProjectNameEng: p.NameEng, ProjectNameHeb: p.NameHeb,
	Year: p.Year, Student: stuIds(p).map(sName), Advisor: advIds(p).filter(Boolean).map(aName) });
const suggestionRow = p => ({ ProjectID: p.ProjectID, TakenProjectID: p.TakenProjectID, Year: p.Year, Taken: p.Taken,
	Adviser1ID: p.Adviser1ID, Adviser2ID: p.Adviser2ID, Adviser3ID: p.Adviser3ID, CompanyID: p.CompanyID,
	ProjectNameEng: p.NameEng, ProjectNameHeb: p.NameHeb, AbstractEng: p.AbstractEng, AbstractHeb: p.AbstractHeb, keywords: p.keywords });

function setSuggestion(p, b) {
	const int = v => (v === undefined || v === null || v === '' ? 0 : parseInt(v, 10) || 0);
	if (b.Year !== undefined) p.Year = int(b.Year);
	if (b.Adviser1ID !== undefined) p.Adviser1ID = int(b.Adviser1ID);
	p.Adviser2ID = int(b.Adviser2ID); p.Adviser3ID = int(b.Adviser3ID);
	p.CompanyID = b.CompanyID === undefined || b.CompanyID === null || b.CompanyID === '' ? null : parseInt(b.CompanyID, 10);
	for (const [k, f] of [['ProjectNameEng', 'NameEng'], ['ProjectNameHeb', 'NameHeb'], ['AbstractEng', 'AbstractEng'],
		['AbstractHeb', 'AbstractHeb'], ['keywords', 'keywords']]) if (b[k] !== undefined) p[f] = String(b[k]);
}

// ---- routes: [method, path pattern (case-insensitive, optional trailing slash), needs a token, handler] ----
// A handler gets (req, body, user, ...captures) and returns the JSON value to send, or a Reply.
class Reply { constructor(status, json, raw, type) { Object.assign(this, { status, json, raw, type }); } }
// Plain text, for the answers that the app shows as they come (MyProjectsStatus, pdr/register).
const text = t => new Reply(200, null, Buffer.from(t), 'text/plain; charset=utf-8');
const routes = [
	['POST', '/api/login2', false, (q, b) => {
		const u = users.find(x => x.Name === b.Name && x.PW === b.PW && x.ID === String(b.ID === undefined ? '' : b.ID).trim());
		if (!u) return false;
		const token = crypto.randomBytes(18).toString('hex');
		tokens.set(token, u);
		return { Token: token, FirstName_En: u.FirstName_En, LastName_En: u.LastName_En, UserType: u.UserType, ID: u.ID };
	}],
	['GET', '/api/PersonalInfo', true, (q, b, u) => ({ Email: u.Email, Phone: u.Phone })],
	['POST', '/api/PersonalInfo', true, (q, b, u) => {
		if (typeof b.Email !== 'string' || typeof b.Phone !== 'string') return false;
		u.Email = b.Email; u.Phone = b.Phone;
		return true;
	}],
	['GET', '/api/utilities/GetDegreeCode', false, q => { const a = adviser(q.query.id); return a ? a.Degree : null; }],
	['GET', '/api/utilities/messages', true, (q, b, u) => messages
		.filter(m => m.to === 'all' || (m.to === 'students') === (u.UserType === 32 || u.UserType === 33))
		.map(({ Title, Content, Link }) => ({ Title, Content, Link }))],
	['GET', '/api/utilities/GetMyProject', true, (q, b, u) => { const p = userProject(u); return p ? p.ProjectID : null; }],
	['GET', '/api/utilities/MyProjectsStatus', true, (q, b, u) => { const p = userProject(u); return p ? text(statusDesc(p)) : null; }],
	['GET', '/api/utilities/CurrentReport', true, (q, b, u) => { const p = userProject(u); return p ? stageKey(p) : null; }],
	['GET', '/api/grades', true, (q, b, u) => {
		const p = userProject(u);
		return p ? (p.grades[u.ID] || []).map(g => ({ ReportName: g.ReportName, GradeDate: g.GradeDate, Grade: String(g.Grade) })) : [];
	}],
	['GET', '/api/SearchProject/ProjectDetails', false, q => {
		const p = proj(q.query.projid);
		if (!p) return null;
		const heb = String(q.query.lang || '').toLowerCase().startsWith('heb');
		return { ProjectID: p.ProjectID, Name: heb ? p.NameHeb : p.NameEng, Abstract: heb ? p.AbstractHeb : p.AbstractEng };
	}],
	['GET', '/api/utilities/GetAdvisors', true, q => {
		const p = proj(q.query.pid);
		return p ? advIds(p).filter(Boolean).map(id => ({ name: aName(id), email: adviser(id).Email })) : [];
	}],
	['GET', '/api/logs', true, (q, b, u) => { const p = userProject(u); return p ? p.log : []; }],
	['GET', '/api/projectdates', true, (q, b, u) => {
		const p = userProject(u);
		return p ? projectDates(p.Year, p.semester) : projectDates(semesterYear(), semesterNow());
	}],
	['POST', '/api/projectdates', false, (q, b) => projectDates(parseInt(b.year, 10) || Y, b.Semester || semesterNow())],
	['POST', '/api/utilities/ExtensionRequest', true, (q, b, u) => {
		const p = userProject(u), rt = REPORT_TYPES.indexOf(b.Type);
		if (!p || rt < 0) return new Reply(400, { Message: p ? 'Unknown report type' : 'No project' });
		extensions.push({ TAKENPROJECTID: p.TakenProjectID, ADVISERID: p.Adviser1ID, PROJECTID: p.ProjectID, SUBDATE: iso(new Date()),
			REPORTTYPE: String(rt), REASON: String(b.Text || ''), WEEKSNUM: null, APPROVED: 0, ADVISERNOTES: '' });
		logLine(p, `${u.FirstName_En} ${u.LastName_En}`, `Asked for an extension of the ${b.Type} report`);
		return new Reply(204);
	}],
	['GET', '/api/utilities/GetDateTime', true, () => { const d = new Date(); return `${dmy(d)} ${hm(d)}:${pad(d.getSeconds())}`; }],
	['GET', '/api/pdr/AvailableSlots', true, () => slots.filter(s => !s.holder).map(({ Start, End }) => ({ Start, End }))],
	['GET', '/api/pdr/MySlot', true, (q, b, u) => { const s = slots.find(x => x.holder === u.Name); return s ? { Start: s.Start, End: s.End } : null; }],
	['POST', '/api/pdr/register', true, (q, b, u) => {
		const mine = slots.find(x => x.holder === u.Name);
		const s = slots.find(x => x.Start === String(b.Start).trim() && x.End === String(b.End).trim());
		if (mine) return text(`You already have a meeting on ${mine.Start}; cancel it first`);
		if (!s) return text('There is no such slot');
		if (s.holder) return text('This slot is already taken');
		s.holder = u.Name;
		return text(`Registered for ${s.Start}-${s.End.slice(11)}`);
	}],
	['POST', '/api/pdr/unregister', true, (q, b, u) => {
		const s = slots.find(x => x.holder === u.Name);
		if (!s) return 'You have no meeting';
		s.holder = null;
		return 'OK';
	}],
	['GET', '/api/Utilities/IsSessionsViewTime', true, (q, b, u) => isOpen(u, 'view')],
	['GET', '/api/vote/IsVoteTime', true, (q, b, u) => isOpen(u, 'vote')],
	['GET', '/api/vote/IsRegistrationTime', true, (q, b, u) => isOpen(u, 'registration')],
	['GET', '/api/sessions', true, () => sessions.map(s => ({ Number: String(s.Number), NumOfSeats: String(s.NumOfSeats),
		StartTime: s.StartTime, EndTime: s.EndTime, Building: s.Building, Room: s.Room, Head: s.Head }))],
	['GET', '/api/sessions/(\\d+)', true, (q, b, u, n) => {
		const s = sessions[n - 1];
		return s ? s.projects.map(id => ({ Name: proj(id).NameEng, Id: id })) : [];
	}],
	['GET', '/api/mysession', true, (q, b, u) => (u.sessions || []).map(n => sessions[n - 1]).map(s => ({ Number: s.Number,
		StartTime: s.StartTime, EndTime: s.EndTime, Building: s.Building, Room: s.Room, Head: s.Head }))],
	['POST', '/api/mysession', true, (q, b, u) => {
		const n = parseInt(b.sessionNumber, 10), s = sessions[n - 1], mine = u.sessions = u.sessions || [];
		if (!isOpen(u, 'registration')) return 'The registration is closed';
		if (!s) return 'There is no such session';
		if (mine.includes(n)) return 'OK';
		if (s.NumOfSeats <= 0) return 'The session is full';
		s.NumOfSeats--;
		mine.push(n);
		if (mine.length > 2) sessions[mine.shift() - 1].NumOfSeats++;
		return 'OK';
	}],
	['GET', '/api/SearchProject/GetAllDetails', true, q => {
		const p = proj(q.query.pid);
		if (!p) return null;
		const [a1, a2, a3] = advIds(p).map(aName);
		return { ProjectID: p.ProjectID, Name: p.NameEng, Advisor1: a1, Advisor2: a2, Advisor3: a3, Student1: sName(p.Student1Id), Student2: sName(p.Student2Id) };
	}],
	['GET', '/api/Vote/AllAvailableProjects', true, () => posters.map(id => ({ Name: proj(id).NameEng, Id: id }))],
	['POST', '/api/vote/VoteProject/([^/]+)', true, (q, b, u, id) => {
		if (!isOpen(u, 'vote')) return 'The vote is closed';
		if (!(u.sessions || []).some(n => sessions[n - 1].projects.includes(id))) return 'This project is not in your sessions';
		votes.lecture[u.Name] = id;
		return 'OK';
	}],
	['POST', '/api/vote/Voteposter/([^/]+)', true, (q, b, u, id) => {
		if (!isOpen(u, 'vote')) return 'The vote is closed';
		if (!posters.includes(id)) return 'This project has no poster';
		votes.poster[u.Name] = id;
		return 'OK';
	}],
	['GET', '/api/images/ImageCount', false, q => gallery[parseInt(q.query.year, 10)] || 0],
	['GET', '/api/images', false, q => {
		const year = parseInt(q.query.year, 10), size = parseInt(q.query.pagesize, 10) || 15, page = parseInt(q.query.pagenumber, 10) || 1;
		const out = [];
		for (let n = (page - 1) * size + 1; n <= Math.min(page * size, gallery[year] || 0); n++)
			out.push({ Normal: `http://app-server.example/img/${year}/${n}.png` });
		return out;
	}],
	['GET', '/img/(\\d+)/(\\d+)\\.png', false, (q, b, u, year, n) => (Number(n) >= 1 && Number(n) <= (gallery[year] || 0)
		? new Reply(200, null, png(96, 96, colour(Number(year) * 31 + Number(n) * 47)), 'image/png') : new Reply(404, null))],
	['GET', '/files/([\\w.-]+)', false, (q, b, u, name) => new Reply(200, null,
		Buffer.from(`${name}\nA document of the final projects department (stand-in server).\n`), 'text/plain; charset=utf-8')],
	['POST', '/api/searchproject/search', false, (q, b) => projects.filter(p => p.Taken && matchesText(p, b.Text)).map(searchRow)],
	['POST', '/api/searchproject/advancedsearch', false, (q, b) => projects.filter(p => p.Taken
		&& (b.Year === undefined || Number(b.Year) === -1 || p.Year === Number(b.Year))
		&& (b.Advisor === undefined || advIds(p).includes(Number(b.Advisor)))
		&& (b.Company === undefined || p.CompanyID === Number(b.Company))
		&& matchesText(p, b.Text, true)
		&& (!b.StudentName || stuIds(p).map(sName).some(n => n.toLowerCase().includes(String(b.StudentName).toLowerCase()))))
		.map(searchRow)],
	['GET', '/api/searchproject/Advisors', false, () => advisers.map(a => ({ Id: a.Id, Name: a.Name }))],
	['GET', '/api/searchproject/companies', false, () => companies.map(c => ({ Id: c.Id, Name: c.Name }))],
	['GET', '/api/Utilities/AdviserProjects', false, q => projects
		.filter(p => p.Taken && advIds(p).includes(Number(q.query.AdviserID)))
		.map(p => ({ TakenProjectID: p.TakenProjectID, ProjectID: p.ProjectID, StatusDesc: statusDesc(p), ProjectNameEng: p.NameEng, ProjectNameHeb: p.NameHeb }))],
	['GET', '/api/projectinfo/ProjectInfo', true, q => {
		const p = proj(q.query.Project_ID);
		if (!p) return null;
		const o = { ProjectID: p.ProjectID, TakenProjectID: p.TakenProjectID, nameeng: p.NameEng, nameheb: p.NameHeb, status: statusOf(p),
			statusdesc: statusDesc(p), statusname: stageKey(p), semester: p.semester, companyid: p.CompanyID };
		[p.Student1Id, p.Student2Id].forEach((id, i) => {
			o[`Student${i + 1}Id`] = id; o[`Student${i + 1}Name`] = sName(id);
			o[`Student${i + 1}Email`] = id === null ? null : sEmail(id);
		});
		advIds(p).forEach((id, i) => { o[`Adviser${i + 1}Name`] = aName(id); o[`Adviser${i + 1}Email`] = id ? adviser(id).Email : null; });
		return o;
	}],
	['GET', '/api/projectinfo/GradesInfo', true, q => {
		const p = proj(q.query.Project_ID);
		return p ? stuIds(p).map(id => ({ studentid: id, studentgrades: (p.grades[id] || []).map(g => ({ ReportName: g.ReportName, Grade: g.Grade })) })) : [];
	}],
	['GET', '/api/projectinfo/ReportsInfo', true, q => { const p = proj(q.query.Project_ID); return p ? p.reports : []; }],
	['GET', '/api/logs/GetLog', false, q => { const p = proj(q.query.Project_ID); return p ? p.log : []; }],
	['GET', '/api/extensions/GetRequests', true, (q, b, u) => extensions.filter(e => String(e.ADVISERID) === u.ID)],
	['POST', '/api/extensions/ResponseRequests', false, (q, b, u) => {
		const row = extensions.filter(e => e.TAKENPROJECTID === String(b.TAKENPROJECTID)
			&& (b.REPORTTYPE === undefined || e.REPORTTYPE === String(b.REPORTTYPE))).pop(); // the latest such request
		if (!row) return 'There is no such request';
		const weeks = parseInt(b.WEEKSNUM, 10) || 0;
		Object.assign(row, { WEEKSNUM: weeks, APPROVED: weeks > 0 ? 1 : null, ADVISERNOTES: String(b.ADVISERNOTES || '') });
		const p = proj(row.PROJECTID);
		if (p) logLine(p, aName(p.Adviser1ID), weeks > 0 ? `Extension of ${weeks} weeks approved` : 'Extension request answered without an extension');
		return 'OK';
	}],
	['GET', '/api/abstract', true, (q, b, u) => abstracts.map(a => ({ a, p: projByTaken(a.takenProjectID) }))
		.filter(({ p }) => p && advIds(p).includes(Number(u.ID)))
		.map(({ a, p }) => ({ projectID: p.ProjectID, takenProjectID: a.takenProjectID, ADVISERNUMBER: advIds(p).indexOf(Number(u.ID)) + 1,
			updateDate: a.updateDate, abstractEng: a.abstractEng, abstractHeb: a.abstractHeb, PROJECTNAMEENG: p.NameEng, PROJECTNAMEHEB: p.NameHeb }))],
	['POST', '/api/abstract/Approve', false, (q, b) => {
		const i = abstracts.findIndex(a => a.takenProjectID === String(b.ProjectId));
		if (i < 0) return 'There is no such abstract';
		const [a] = abstracts.splice(i, 1), p = projByTaken(a.takenProjectID), ok = String(b.status) === '1';
		if (ok) { p.AbstractEng = a.abstractEng; p.AbstractHeb = a.abstractHeb; }
		logLine(p, aName(p.Adviser1ID), ok ? 'Abstract update approved' : 'Abstract update rejected');
		return 'OK';
	}],
	// Not called by the app: a student hands in an updated abstract of his project (the department site's form); it waits for the advisers.
	['POST', '/api/abstract/Submit', true, (q, b, u) => {
		const p = userProject(u);
		if (!p) return 'No project';
		const a = { takenProjectID: p.TakenProjectID, updateDate: iso(new Date()), abstractEng: String(b.abstractEng || ''), abstractHeb: String(b.abstractHeb || '') };
		const i = abstracts.findIndex(x => x.takenProjectID === a.takenProjectID);
		abstracts.splice(i < 0 ? abstracts.length : i, i < 0 ? 0 : 1, a);
		return 'OK';
	}],
	['GET', '/api/suggestion/AdviserSuggestions', true, (q, b, u) => projects.filter(p => advIds(p).includes(Number(u.ID))).map(suggestionRow)],
	['POST', '/api/suggestion/NewSuggestion', false, (q, b, u) => {
		const year = parseInt(b.Year, 10) || Y;
		if (!b.ProjectNameEng && !b.ProjectNameHeb) return 'The project needs a name';
		const max = Math.max(100, ...projects.filter(p => p.ProjectID.split('-')[1] === String(year)).map(p => parseInt(p.ProjectID.split('-')[2], 10)));
		const p = { ProjectID: `p-${year}-${pad(max + 1, 3)}`, Year: year, TakenProjectID: null, Taken: 0, NameEng: '', NameHeb: '',
			AbstractEng: '', AbstractHeb: '', keywords: '', Adviser1ID: u ? Number(u.ID) : 0, Student1Id: null, Student2Id: null,
			semester: null, stage: 0, grades: {}, reports: [], log: [] };
		setSuggestion(p, b);
		projects.push(p);
		return p.ProjectID;
	}],
	['POST', '/api/suggestion/EditSuggestion', false, (q, b) => {
		const p = proj(b.ProjectID);
		if (!p) return 'There is no such suggestion';
		setSuggestion(p, b);
		return 'OK';
	}],
	['GET', '/api/suggestion/RemoveSuggestion', false, q => {
		const i = projects.findIndex(p => p.ProjectID === q.query.proj_id && !p.Taken);
		if (i < 0) return 'There is no such suggestion';
		projects.splice(i, 1);
		return 'OK';
	}],
	['GET', '/api/projectinfo/AdviserMain', false, q => projects
		.filter(p => p.Adviser1ID === Number(q.query.Adviser_ID) && p.Year >= Y)
		.map(p => ({ projectid: p.ProjectID, takenprojectid: p.TakenProjectID, Adviser1Id: p.Adviser1ID, nameeng: p.NameEng, nameheb: p.NameHeb,
			semester: p.semester, taken: p.Taken, Student1Id: p.Student1Id, Student2Id: p.Student2Id, Student1Name: sName(p.Student1Id),
			Student2Name: sName(p.Student2Id), Adviser1Name: aName(p.Adviser1ID), Adviser2Name: aName(p.Adviser2ID), Adviser3Name: aName(p.Adviser3ID) }))],
	['GET', '/api/suggestion/EnrollStudentList', false, () => students.filter(s => s.year === 4 && !inProject(s.ID))
		.map(s => ({ ID: s.ID, FirstName_En: s.FirstName_En, LastName_En: s.LastName_En }))],
	['POST', '/api/projectinfo/Enroll', false, (q, b) => {
		const p = proj(b.ProjectID);
		const ids = [b.Student1ID, b.Student2ID].filter(v => v !== undefined && v !== null && String(v) !== '').map(Number);
		if (!p) return 'There is no such project';
		// A taken project's form comes back with its students: enrolling again changes them; with none it is available again.
		if (!ids.length && !p.Taken) return 'Choose at least one student';
		if (!ids.length) {
			logLine(p, aName(p.Adviser1ID), `Enrollment to project ${p.TakenProjectID} cancelled`);
			Object.assign(p, { Taken: 0, TakenProjectID: null, Student1Id: null, Student2Id: null, semester: null });
			return 'OK';
		}
		if (ids.some(id => !student(id) || (inProject(id) && !stuIds(p).includes(id))) || ids[0] === ids[1]) return 'A student is not available';
		Object.assign(p, { Taken: 1, TakenProjectID: `${String(p.Year).slice(2)}-${p.ProjectID.split('-')[2]}`, Student1Id: ids[0],
			Student2Id: ids.length > 1 ? ids[1] : null, semester: ['A', 'B', 'C'].includes(b.Semester) ? b.Semester : 'A', stage: p.Taken ? p.stage : 0 });
		logLine(p, aName(p.Adviser1ID), `Project ${p.TakenProjectID} opened for ${ids.map(sName).join(' and ')}`);
		return 'OK';
	}],
].map(([method, pattern, scoped, fn]) => ({ method, re: new RegExp(`^${pattern}/?$`, 'i'), scoped, fn }));

// ---- PNG drawing (a solid square with a lighter frame) ----
function colour(seed) {
	const h = (seed % 360) / 60, x = Math.round(255 * (1 - Math.abs((h % 2) - 1)));
	return [[255, x, 0], [x, 255, 0], [0, 255, x], [0, x, 255], [x, 0, 255], [255, 0, x]][Math.floor(h)].map(c => Math.round(c * 0.8));
}
const CRC = Array.from({ length: 256 }, (_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
const crc32 = buf => { let c = 0xffffffff; for (const b of buf) c = CRC[(c ^ b) & 255] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
function chunk(type, data) {
	const len = Buffer.alloc(4), crc = Buffer.alloc(4), td = Buffer.concat([Buffer.from(type), data]);
	len.writeUInt32BE(data.length); crc.writeUInt32BE(crc32(td));
	return Buffer.concat([len, td, crc]);
}
function png(w, h, rgb) {
	const raw = Buffer.alloc((w * 3 + 1) * h);
	for (let y = 0; y < h; y++) for (let x = 0; x < w; x++) {
		const edge = x < 6 || y < 6 || x >= w - 6 || y >= h - 6;
		rgb.forEach((c, i) => { raw[y * (w * 3 + 1) + 1 + x * 3 + i] = edge ? 255 - (255 - c) / 3 : c; });
	}
	const ihdr = Buffer.alloc(13);
	ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2;
	return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

// ---- the web API app ----
const api = express();
api.set('etag', false);
api.disable('x-powered-by');
api.use(express.text({ type: () => true, limit: '1mb' }));
api.use((req, res) => {
	const send = (status, json) => res.status(status).set('Content-Type', 'application/json; charset=utf-8').send(Buffer.from(JSON.stringify(json)));
	let body = {};
	try { if (typeof req.body === 'string' && req.body.trim()) body = JSON.parse(req.body); } catch (e) { /* not JSON: no fields */ }
	if (!body || typeof body !== 'object') body = {};
	for (const r of routes) {
		const m = req.method === r.method && r.re.exec(req.path);
		if (!m) continue;
		const user = tokens.get(req.get('token') || '');
		if (r.scoped && !user) return send(401, { Message: 'Authorization has been denied for this request.' });
		let out;
		try { out = r.fn(req, body, user, ...m.slice(1).map(decodeURIComponent)); } catch (e) {
			console.error(req.method, req.originalUrl, e);
			return send(500, { Message: 'An error has occurred.' });
		}
		if (!(out instanceof Reply)) return send(200, out === undefined ? null : out);
		if (out.raw) return res.status(out.status).set('Content-Type', out.type).send(out.raw);
		return out.json === undefined ? res.status(out.status).end() : send(out.status, out.json);
	}
	send(404, { Message: `No HTTP resource was found that matches the request URI '${req.originalUrl}'.` });
});

// ---- Parse Server, seeded through its REST API ----
const PARSE = { appId: 'bguProjects', clientKey: 'bguProjectsClientKey', masterKey: 'bguProjectsMasterKey' };
const PARSE_URL = `http://${HOST}:1337/parse`;

async function parseSeed() {
	const call = async (method, cls, body, query = '') => {
		const r = await fetch(`${PARSE_URL}/classes/${cls}${query}`, { method, body: body && JSON.stringify(body),
			headers: { 'X-Parse-Application-Id': PARSE.appId, 'X-Parse-Master-Key': PARSE.masterKey, 'Content-Type': 'application/json' } });
		const j = await r.json();
		if (!r.ok) throw new Error(`Parse ${method} ${cls}: ${JSON.stringify(j)}`);
		return j;
	};
	const seedClass = async (cls, rows) => {
		if ((await call('GET', cls, null, '?limit=1')).results.length) return; // (a master-key count is only an estimate)
		for (const row of rows) await call('POST', cls, row);
		console.log(`Parse: seeded ${rows.length} ${cls} objects`);
	};
	await seedClass('Message', messages.map(m => ({ Subject: m.Title, Content: m.Content })));
	const dates = projectDates(semesterYear(), semesterNow());
	const toDate = s => { const [d, m, y, H, M] = s.split(/[/ :]/).map(Number); return { __type: 'Date', iso: new Date(y, m - 1, d, H, M).toISOString() }; };
	await seedClass('SubmissionDates', [['PDR', 'PDRS'], ['Preliminary', 'PS'], ['Progress', 'PSS'], ['Progress 2', 'PS2S'], ['Poster', 'POSTER'],
		['Presentation', 'PRESENTATION'], ['Final', 'FS']].map(([ReportType, k]) => ({ ReportType, SubmissionDate: toDate(dates[k]) })));
}

const listen = (server, port) => new Promise((ok, fail) => server.once('error', fail).listen(port, HOST, ok));

(async () => {
	process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // no log files: Parse's console output goes to stubs/server.log
	const { ParseServer } = require('parse-server');
	const parse = new ParseServer({
		...PARSE, restAPIKey: PARSE.clientKey, serverURL: PARSE_URL, allowClientClassCreation: true, masterKeyIps: ['0.0.0.0/0', '::/0'],
		databaseURI: `postgres://postgres:postgres@localhost:5432/${PARSE_DB}`,
	});
	await parse.start();
	const parseApp = express();
	parseApp.use('/parse', parse.app);
	await listen(http.createServer(parseApp), 1337);
	await parseSeed();
	const tls = path.join(__dirname, '..', 'tls');
	await listen(http.createServer(api), 80);
	await listen(https.createServer({ key: fs.readFileSync(path.join(tls, 'server.key')), cert: fs.readFileSync(path.join(tls, 'server.crt')) }, api), 443);
	console.log(`Stand-in servers up on ${HOST}: web API on 80 and 443, Parse on ${PARSE_URL} (database ${PARSE_DB})`);
})().catch(e => { console.error('Start failed:', e); process.exit(1); });
