// Stand-in for the department's database behind its web API: the seed data (users, advisers, companies,
// students, projects, sessions, PDR slots, messages, gallery, extension requests, abstracts) that
// server.js holds in memory and that the API calls change. Dates are laid around the day the server starts.
'use strict';

const NOW = new Date();
const Y = NOW.getFullYear();
const pad = (n, w = 2) => String(n).padStart(w, '0');
const dmy = d => `${pad(d.getDate())}/${pad(d.getMonth() + 1)}/${d.getFullYear()}`;
const hm = d => `${pad(d.getHours())}:${pad(d.getMinutes())}`;
const iso = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}T${hm(d)}:${pad(d.getSeconds())}`;
const day = (offset, h = 0, m = 0) => new Date(Y, NOW.getMonth(), NOW.getDate() + offset, h, m);

// The reports of a project in order: CurrentReport key, grade ReportName, ProjectInfo status, ReportsInfo status, words,
// keys of its submission and grading dates (see dateTable).
const STAGES = [
	['PDR', 'PDR', 22, 21, 'PDR', 'PDRS', 'PDRR'],
	['Preliminary', 'Preliminary Design', 5, 5, 'preliminary design report', 'PS', 'PR'],
	['Progress', 'Progress Report', 8, 9, 'progress report', 'PSS', 'PSR'],
	['Progress2', 'Progress 2 Report', 26, 27, 'second progress report', 'PS2S', 'PS2R'],
	['Poster', 'Seminar Poster', 29, 12, 'seminar poster', 'POSTER', 'PS2R'],
	['Presentation', 'Seminar Lecture', 12, 13, 'seminar lecture', 'PRESENTATION', 'PS2R'],
	['Final', 'Final Report', 14, 15, 'final report', 'FS', 'FR'],
];
const DONE = STAGES.length; // stage index of a completed project (ProjectInfo status 17)

// Submission dates of semester B (spring) of a year, as [month, day] or null; semester A (autumn, Oct..Feb) of that
// year is 7 months later, C (summer) 3 months later.
const DATE_KEYS = ['PS', 'PR', 'PCS', 'PCR', 'PSS', 'PSR', 'PSCS', 'PSCR', 'FS', 'FR', 'FCS', 'FCR', 'POSTER', 'PRESENTATION',
	'PDRS', 'PDRR', 'PDRCS', 'PDRCR', 'PS2S', 'PS2R', 'PSC2S', 'PSC2R'];
const dateTable = {
	PDRS: [3, 2], PDRR: [3, 16], PDRCS: [3, 23], PDRCR: [3, 30], PS: [4, 6], PR: [4, 20], PCS: [4, 27], PCR: [5, 4],
	PSS: [5, 12], PSR: [5, 26], PSCS: [6, 2], PSCR: [6, 9], PS2S: [6, 16], PS2R: [6, 30], PSC2S: null, PSC2R: null,
	POSTER: [6, 20], PRESENTATION: [6, 22], FS: [7, 14], FR: [7, 28], FCS: null, FCR: null,
};
const semesterShift = { A: 7, B: 0, C: 3 };
const dateOf = (year, semester, key, h = 23, m = 59) => {
	const md = dateTable[key];
	return md && new Date(year, md[0] - 1 + (semesterShift[semester] || 0), md[1], h, m);
};
const projectDates = (year, semester) => Object.fromEntries(DATE_KEYS.map(k => [k, dateTable[k] ? `${dmy(dateOf(year, semester, k))} 23:59` : null]));

// A third-year student's seminar: the times (from, to) when its sessions may be viewed, registered to and voted on.
const seminar = (view, registration, vote) => Object.fromEntries(Object.entries({ view, registration, vote }).map(([k, [a, b]]) => [k, [day(a), day(b)]]));
const users = [
	{ Name: 'student', PW: 'student-pass', ID: '200111222', UserType: 32, FirstName_En: 'Noam', LastName_En: 'Katz',
		Email: 'noam.katz@post.example', Phone: '050-1234567', project: 'p-2014-012' },
	{ Name: 'thirdyear', PW: 'thirdyear-pass', ID: '200333444', UserType: 33, FirstName_En: 'Maya', LastName_En: 'Levi',
		Email: 'maya.levi@post.example', Phone: '052-7654321', sessions: [1, 2], seminar: seminar([-14, 14], [-14, 6], [-1, 14]) },
	// missed the registration of her seminar: no sessions; its sessions and vote are open
	{ Name: 'latereg', PW: 'latereg-pass', ID: '200333555', UserType: 33, FirstName_En: 'Eden', LastName_En: 'Mor',
		Email: 'eden.mor@post.example', Phone: '053-3335555', sessions: [], seminar: seminar([-20, 14], [-20, -2], [-1, 14]) },
	// registered to one session only before the registration closed; its sessions and vote are open
	{ Name: 'onesession', PW: 'onesession-pass', ID: '200333777', UserType: 33, FirstName_En: 'Gili', LastName_En: 'Ashkenazi',
		Email: 'gili.ashkenazi@post.example', Phone: '053-3337777', sessions: [2], seminar: seminar([-20, 14], [-20, -2], [-1, 14]) },
	// took the seminar last semester: its times are over
	{ Name: 'lastterm', PW: 'lastterm-pass', ID: '200333666', UserType: 33, FirstName_En: 'Lior', LastName_En: 'Harel',
		Email: 'lior.harel@post.example', Phone: '053-3336666', sessions: [], seminar: seminar([-200, -150], [-200, -170], [-160, -150]) },
	{ Name: 'adviser', PW: 'adviser-pass', ID: '1144', UserType: 144, FirstName_En: 'Ruth', LastName_En: 'Cohen',
		Email: 'ruth.cohen@ee.example', Phone: '08-6461144' },
	{ Name: 'outside', PW: 'outside-pass', ID: '1008', UserType: 8, FirstName_En: 'David', LastName_En: 'Mizrahi',
		Email: 'david.mizrahi@industry.example', Phone: '054-1001008' },
	// department staff: a user type that has no screen in the app
	{ Name: 'staff', PW: 'staff-pass', ID: '3001', UserType: 4, FirstName_En: 'Dana', LastName_En: 'Shani',
		Email: 'dana.shani@ee.example', Phone: '08-6463001' },
];

// Degree: GetDegreeCode ("1" Dr., "2" Prof., null none).
const advisers = [
	{ Id: 1144, Name: 'Ruth Cohen', Email: 'ruth.cohen@ee.example', Degree: '1' },
	{ Id: 1008, Name: 'David Mizrahi', Email: 'david.mizrahi@industry.example', Degree: null },
	{ Id: 1201, Name: 'Avi Ben-David', Email: 'avi.bendavid@ee.example', Degree: '2' },
	{ Id: 1202, Name: 'Yael Shapiro', Email: 'yael.shapiro@ee.example', Degree: '1' },
	{ Id: 1203, Name: 'Eitan Peretz', Email: 'eitan.peretz@ee.example', Degree: '2' },
	{ Id: 1204, Name: 'Dana Friedman', Email: 'dana.friedman@ee.example', Degree: '1' },
];

const companies = [
	{ Id: 11, Name: 'Negev Microsystems' },
	{ Id: 12, Name: 'Arava Networks' },
	{ Id: 13, Name: 'Desert Photonics' },
];

// year 4: a fourth-year student who may be enrolled to a project (EnrollStudentList when in no project).
const students = [
	{ ID: 200111222, FirstName_En: 'Noam', LastName_En: 'Katz', year: 4 },
	{ ID: 200111333, FirstName_En: 'Omer', LastName_En: 'Shalev', year: 4 },
	{ ID: 200333444, FirstName_En: 'Maya', LastName_En: 'Levi', year: 3 },
	{ ID: 200333555, FirstName_En: 'Eden', LastName_En: 'Mor', year: 3 },
	{ ID: 200333666, FirstName_En: 'Lior', LastName_En: 'Harel', year: 3 },
	{ ID: 200333777, FirstName_En: 'Gili', LastName_En: 'Ashkenazi', year: 3 },
	{ ID: 200222001, FirstName_En: 'Tal', LastName_En: 'Amsalem', year: 4 },
	{ ID: 200222002, FirstName_En: 'Shira', LastName_En: 'Golan', year: 4 },
	{ ID: 200222003, FirstName_En: 'Yonatan', LastName_En: 'Biton', year: 4 },
	{ ID: 200222004, FirstName_En: 'Hila', LastName_En: 'Dahan', year: 4 },
	{ ID: 200222005, FirstName_En: 'Ido', LastName_En: 'Vaknin', year: 4 },
];
const FIRST = ['Lior', 'Tamar', 'Amit', 'Noa', 'Itay', 'Roni', 'Gal', 'Adi', 'Yuval', 'Michal', 'Ariel', 'Neta', 'Eyal', 'Dana', 'Ofir', 'Yarden'];
const LAST = ['Ben-Ami', 'Azulay', 'Mor', 'Sasson', 'Harel', 'Oren', 'Tzur', 'Baruch', 'Hadad', 'Kedem', 'Segal', 'Raz', 'Elbaz', 'Nir'];
let nextStudent = 200400001;
function newStudent() {
	const k = nextStudent - 200400001;
	const s = { ID: nextStudent++, FirstName_En: FIRST[k % FIRST.length], LastName_En: LAST[(k * 5) % LAST.length], year: 4 };
	students.push(s);
	return s.ID;
}

// [ProjectID, year, English name, Hebrew name, one-line summary, stage or null (untaken suggestion),
//  [adviser ids], CompanyID, keywords, semester, number of students]
const P = [
	['p-2014-012', 2014, 'Low-power wireless sensor network for greenhouses', 'רשת חיישנים אלחוטית בהספק נמוך לחממות',
		'Battery-powered nodes measure soil moisture, temperature and light and report to a gateway over a mesh radio.',
		2, [1144, 1201, 1008], 12, 'wireless, sensors, low power, agriculture', 'B', 2],
	['p-2014-007', 2014, 'Digital audio equalizer', 'אקולייזר שמע דיגיטלי',
		'A ten-band equalizer running on a DSP board with a touch screen for the gains.', DONE, [1202], null, 'DSP, audio', 'A', 2],
	[`p-${Y - 1}-031`, Y - 1, 'Radar signal simulator', 'סימולטור אותות מכ"ם',
		'Generates synthetic radar echoes of moving targets for testing receivers.', 6, [1144, 1203], null, 'radar, RF, simulation', 'A', 2],
	[`p-${Y - 1}-044`, Y - 1, 'Home energy monitor', 'מד צריכת אנרגיה ביתי',
		'Clamp sensors and a web dashboard show the power drawn by each circuit of a home.', DONE, [1204], 13, 'energy, IoT', 'A', 2],
	...[
		['Indoor positioning with Bluetooth beacons', 'מיקום בתוך מבנים בעזרת משואות בלוטות\''],
		['Low-cost ECG monitor on a microcontroller', 'מוניטור א.ק.ג. זול על מיקרו-בקר'],
		['Solar charge controller with MPPT', 'בקר טעינה סולארי עם מעקב נקודת הספק מרבי'],
		['Speech commands on an FPGA', 'זיהוי פקודות קוליות על FPGA'],
		['Autonomous line-following robot', 'רובוט אוטונומי עוקב קו'],
		['Smart parking sensor network', 'רשת חיישנים לחניה חכמה'],
		['Gesture control glove', 'כפפה לשליטה במחוות'],
		['Software-defined radio FM receiver', 'מקלט FM ברדיו מוגדר תוכנה'],
		['Water leak detection for buildings', 'גילוי דליפות מים במבנים'],
		['Battery management system for e-bikes', 'מערכת ניהול סוללה לאופניים חשמליים'],
		['Image denoising with a neural network', 'ניקוי רעש מתמונות ברשת נוירונים'],
		['Wireless power transfer demonstrator', 'מדגים העברת הספק אלחוטית'],
	].map(([en, he], i) => [`p-${Y}-0${i + 1}`, Y, en, he, `${en}: a working prototype built and measured by the team.`, 4,
		i === 0 ? [1144, 1008] : i === 4 ? [1201, 1144] : [[1201, 1202, 1203, 1204][i % 4], i % 3 === 0 ? [1202, 1203, 1204, 1201][i % 4] : 0],
		[null, 11, 12, 13][i % 4], 'seminar', 'B', i === 11 ? 1 : 2]),
	[`p-${Y}-101`, Y, 'Smart irrigation controller with LoRa', 'בקר השקיה חכם עם LoRa',
		'Valves driven by soil sensors and weather forecasts, linked over LoRa.', null, [1144, 1201], 11, 'IoT, LoRa, agriculture'],
	[`p-${Y}-102`, Y, 'Real-time audio effects on an FPGA', 'אפקטים לשמע בזמן אמת על FPGA',
		'Reverb, delay and distortion computed in hardware with under a millisecond of latency.', null, [1144], null, 'FPGA, audio'],
	[`p-${Y + 1}-103`, Y + 1, 'Drone swarm localisation with UWB', 'מיקום נחיל רחפנים בעזרת UWB',
		'Ultra-wideband ranging between drones gives each one its position without GPS.', null, [1144, 1008, 1202], 13, 'drones, UWB, localisation'],
	[`p-${Y - 1}-104`, Y - 1, 'Energy harvesting from vibrations', 'קצירת אנרגיה מרעידות',
		'A piezoelectric harvester powers a sensor node from machine vibrations.', null, [1144], null, 'energy harvesting, piezo'],
	[`p-${Y}-105`, Y, 'Visible light communication link', 'קישור תקשורת באור נראה',
		'LED lighting that also carries data to a photodiode receiver.', null, [1202], null, 'optics, communication'],
	[`p-${Y}-106`, Y, 'Predictive maintenance for motors', 'תחזוקה חזויה למנועים',
		'Current and vibration signatures predict motor failures before they happen.', null, [1008, 1144], 12, 'machine learning, motors'],
];

const projects = [];
for (const [ProjectID, Year, NameEng, NameHeb, line, stage, adv, CompanyID, keywords, semester, nStudents] of P) {
	const num = ProjectID.split('-')[2];
	const p = {
		ProjectID, Year, NameEng, NameHeb, CompanyID, keywords,
		TakenProjectID: stage === null ? null : `${String(Year).slice(2)}-${num}`,
		Taken: stage === null ? 0 : 1,
		AbstractEng: `${line}\nThe project covers the design, the build, the tests and a comparison of the measured results with the requirements.`,
		AbstractHeb: `${NameHeb}.\nהפרויקט כולל תכנון, בנייה, בדיקות והשוואה של התוצאות הנמדדות לדרישות.`,
		Adviser1ID: adv[0], Adviser2ID: adv[1] || 0, Adviser3ID: adv[2] || 0,
		Student1Id: null, Student2Id: null, semester: semester || null, stage: stage === null ? 0 : stage,
		grades: {}, reports: [], log: [],
	};
	if (stage !== null) {
		p.Student1Id = ProjectID === 'p-2014-012' ? 200111222 : newStudent();
		if (nStudents > 1) p.Student2Id = ProjectID === 'p-2014-012' ? 200111333 : newStudent();
		seedHistory(p);
	}
	projects.push(p);
}
// A corrected PDR handed in a week after the preliminary design report: ReportsInfo lists it after that report.
{
	const p = projects.find(x => x.ProjectID === 'p-2014-012');
	p.reports.push({ status: 23, URL: `http://app-server.example/files/${p.ProjectID}-PDR-corrected.txt`,
		storedate: iso(new Date(dateOf(p.Year, p.semester, 'PS', 18, 30).getTime() + 7 * 864e5)) });
}

// Reports handed in, grades and log lines for the stages a taken project has passed.
function seedHistory(p) {
	const sids = [p.Student1Id, p.Student2Id].filter(s => s !== null);
	const name = id => { const s = students.find(x => x.ID === id); return `${s.FirstName_En} ${s.LastName_En}`; };
	const a1 = advisers.find(a => a.Id === p.Adviser1ID).Name;
	const t = new Date(dateOf(p.Year, p.semester, 'PDRS', 10, 0).getTime() - 40 * 864e5);
	const log = (d, who, action) => p.log.push({ t: d.getTime(), date: `${dmy(d)} ${hm(d)}`, name: who, action });
	log(t, a1, `Project ${p.TakenProjectID} opened for ${sids.map(name).join(' and ')}`);
	for (let i = 0; i < Math.min(p.stage, DONE); i++) {
		const [, reportName, , rstatus, words, subKey, gradeKey] = STAGES[i];
		const sub = dateOf(p.Year, p.semester, subKey, 18, 30), graded = dateOf(p.Year, p.semester, gradeKey, 12, 0);
		p.reports.push({ status: rstatus, URL: `http://app-server.example/files/${p.ProjectID}-${STAGES[i][0]}.txt`, storedate: iso(sub) });
		log(sub, name(sids[0]), `Submitted the ${words}`);
		log(graded, a1, `Graded the ${words}`);
		sids.forEach((s, k) => {
			(p.grades[s] = p.grades[s] || []).push({ ReportName: reportName, Grade: 70 + (s * 7 + i * 13 + k * 5) % 29, GradeDate: iso(new Date(graded.getFullYear(), graded.getMonth(), graded.getDate())) });
		});
	}
	p.log = p.log.sort((a, b) => a.t - b.t).map(({ t, ...e }) => e);
	if (p.stage === DONE) sids.forEach(s => {
		const g = p.grades[s];
		g.push({ ReportName: 'Final Grade', Grade: Math.round(g.reduce((a, x) => a + x.Grade, 0) / g.length), GradeDate: g[g.length - 1].GradeDate });
	});
}



// Sessions of the seminar (lectures), a week from now; projects are the current year's p-Y-01 .. p-Y-012.
const sessions = [1, 2, 3, 4].map(n => ({
	Number: n, NumOfSeats: [14, 9, 0, 1][n - 1],
	StartTime: iso(day(n <= 2 ? 7 : 8, n % 2 ? 9 : 13, 0)), EndTime: iso(day(n <= 2 ? 7 : 8, n % 2 ? 11 : 15, 30)),
	Building: ['33', '33', '37', '37'][n - 1], Room: ['101', '202', '104', '210'][n - 1],
	Head: ['Ruth Cohen', 'Avi Ben-David', 'Yael Shapiro', 'Eitan Peretz'][n - 1],
	projects: [1, 2, 3].map(k => `p-${Y}-0${(n - 1) * 3 + k}`),
}));
const posters = projects.filter(p => p.Year === Y && p.stage === 4).map(p => p.ProjectID);

// PDR meeting slots from yesterday to three days on; holder is the user name (or another student's id).
const slots = [];
for (let d = -1; d <= 3; d++)
	for (const [h, m] of [[9, 0], [9, 30], [10, 0], [13, 0], [13, 30]]) {
		const s = day(d, h, m), e = new Date(s.getTime() + 30 * 60e3);
		slots.push({ Start: `${dmy(s)} ${hm(s)}`, End: `${dmy(e)} ${hm(e)}`, holder: (d === 0 && h === 9 && m === 30) || (d === 1 && h === 10) ? 'student:200222001' : null });
	}

const messages = [
	{ Title: 'Progress report submission is open', Content: 'Upload the progress report through the department site; the advisers grade it within two weeks.',
		Link: null, to: 'students' },
	{ Title: 'Seminar poster printing guidelines', Content: 'Posters are A0 portrait, with the project number at the top right corner and a QR code of the project.',
		Link: 'http://app-server.example/files/poster-guidelines.txt', to: 'all' },
	{ Title: 'Department seminar on low-power design', Content: 'Next Tuesday at 12:00 in building 33, room 101. Everyone is welcome.',
		Link: null, to: 'all' },
	{ Title: 'Project suggestions for next year', Content: 'Advisers: please add or renew your project suggestions before the end of the semester.',
		Link: 'http://app-server.example/files/suggestions-howto.txt', to: 'advisers' },
	{ Title: 'Abstracts waiting for approval', Content: 'Students updated their abstracts; approve or reject them from the students\' requests screen.',
		Link: null, to: 'advisers' },
];

// Images per year of the gallery (the count; the images are drawn by the server).
const gallery = { [Y]: 32, [Y - 1]: 18, 2014: 9 };

// Extension requests (GetRequests); REPORTTYPE "0" PDR .. "4" Final.
const ext = (pid, rt, days, reason, weeks, approved, notes) => {
	const p = projects.find(x => x.ProjectID === pid);
	return { TAKENPROJECTID: p.TakenProjectID, ADVISERID: p.Adviser1ID, PROJECTID: pid, SUBDATE: iso(day(-days, 11, 15)),
		REPORTTYPE: rt, REASON: reason, WEEKSNUM: weeks, APPROVED: approved, ADVISERNOTES: notes };
};
const extensions = [
	ext('p-2014-012', '1', 60, 'The sensor boards came back from the factory with a wrong footprint and had to be reworked.', 1, 1, 'One week, as agreed.'),
	ext(`p-${Y - 1}-031`, '3', 20, 'One of us was on reserve duty for three weeks.', 2, 1, 'Approved, two weeks.'),
	ext(`p-${Y}-01`, '4', 1, 'We need more time to finish the measurements in the field.', null, 0, ''),
	ext(`p-${Y}-03`, '2', 5, 'Lab equipment was not available.', null, 0, ''),
];

// Abstracts updated by students and waiting for their advisers.
const abstracts = [`p-${Y - 1}-031`, `p-${Y}-01`, `p-${Y}-05`].map((pid, i) => {
	const p = projects.find(x => x.ProjectID === pid);
	return { takenProjectID: p.TakenProjectID, updateDate: iso(day(-2 - i, 16, 40)),
		abstractEng: `${p.AbstractEng.split('\n')[0]}\nUpdated: the measured results now include a comparison with a commercial product.`,
		abstractHeb: `${p.NameHeb}.\nעודכן: התוצאות הנמדדות כוללות כעת השוואה למוצר מסחרי.` };
});

module.exports = { NOW, Y, pad, dmy, hm, iso, STAGES, DONE, users, advisers, companies, students, projects, DATE_KEYS, dateTable,
	semesterShift, projectDates, sessions, posters, slots, messages, gallery, extensions, abstracts, seedHistory };
