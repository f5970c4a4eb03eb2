package com.dorvetra.ecloud.parser;

import cn.talrolor.common.data.CodecUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.ecloud.model.GradeDetail;
import com.dorvetra.ecloud.model.GradeInfo;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

/**
 * SAX handler of the class page:
 * {@code <gradeDetail><grade><id/><name/><num/><banzhuren/></grade><teacher>0|1</teacher>
 * <switch>0|1</switch><group><gid/><gname/></group><cur>content</cur><prev>content</prev>
 * <next>content</next><courseList><course><cid/><ctitle/><csub/><cimg/><count/><finished/></course>
 * </courseList></gradeDetail>}; a content holds the fields of the course response (id, title,
 * brief, od, state, mark, allow, yuer, lesson, img) and its courseId. Result set at
 * {@code </gradeDetail>}; no class answers a code and no gradeDetail.
 */
class GradeDetailXmlHandler extends XmlHandlerBase {
	final EcloudApi api;
	private final ApiResponse callback;

	private GradeDetail detail;
	private GradeInfo grade;
	private GroupBean group;
	private ContentItem content;
	private GradeDetail.CourseEntry course;

	GradeDetailXmlHandler(EcloudApi api, ApiResponse resHelper, ApiResponse callback) {
		super(resHelper);
		this.api = api;
		this.callback = callback;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			resHelper.parseAttributes(attributes);
		} else if (localName.equals("gradeDetail")) {
			detail = new GradeDetail();
		} else if (detail == null) {
			// fields outside gradeDetail are ignored
		} else if (localName.equals("grade")) {
			grade = new GradeInfo();
		} else if (localName.equals("group")) {
			group = new GroupBean();
		} else if (localName.equals("cur") || localName.equals("prev") || localName.equals("next")) {
			content = new ContentItem(true);
		} else if (localName.equals("course")) {
			course = new GradeDetail.CourseEntry();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String text = buffer.toString();
		if (localName.equals("message")) {
			callback.setMessage(text);
		} else if (detail == null) {
			return;
		} else if (grade != null) {
			if (localName.equals("id")) {
				grade.setId(text);
			} else if (localName.equals("name")) {
				grade.setName(text);
			} else if (localName.equals("num")) {
				grade.setNum(CodecUtils.toInt(text, 0));
			} else if (localName.equals("banzhuren")) {
				grade.setHeadTeacher(text);
			} else if (localName.equals("grade")) {
				detail.setGrade(grade);
				grade = null;
			}
		} else if (group != null) {
			if (localName.equals("gid")) {
				group.setCode(text);
			} else if (localName.equals("gname")) {
				group.setName(text);
			} else if (localName.equals("group")) {
				detail.setGroup(group);
				group = null;
			}
		} else if (content != null) {
			if (localName.equals("id")) {
				content.setId(text);
				content.getBook().setId(text);
			} else if (localName.equals("title")) {
				content.getBook().setTitle(text);
			} else if (localName.equals("brief")) {
				content.getBook().setBrief(text);
			} else if (localName.equals("od")) {
				content.setOrder(CodecUtils.toInt(text, 0));
			} else if (localName.equals("state")) {
				content.setState(CodecUtils.toInt(text, 0));
			} else if (localName.equals("mark")) {
				content.setMarked(1 == CodecUtils.toInt(text, 0));
			} else if (localName.equals("allow")) {
				content.setAllowed(1 == CodecUtils.toInt(text, 0));
			} else if (localName.equals("yuer")) {
				content.setYuer(text);
			} else if (localName.equals("lesson")) {
				content.setLesson(text);
			} else if (localName.equals("img")) {
				content.setImg(text);
			} else if (localName.equals("courseId")) {
				content.setCourseId(text);
			} else if (localName.equals("cur")) {
				detail.setCurrent(content);
				content = null;
			} else if (localName.equals("prev")) {
				detail.setPrevious(content);
				content = null;
			} else if (localName.equals("next")) {
				detail.setNext(content);
				content = null;
			}
		} else if (course != null) {
			if (localName.equals("cid")) {
				course.id = text;
			} else if (localName.equals("ctitle")) {
				course.title = text;
			} else if (localName.equals("csub")) {
				course.subtitle = text;
			} else if (localName.equals("cimg")) {
				course.img = text;
			} else if (localName.equals("count")) {
				course.count = CodecUtils.toInt(text, 0);
			} else if (localName.equals("finished")) {
				course.finished = 1 == CodecUtils.toInt(text, 0);
			} else if (localName.equals("course")) {
				detail.getCourses().add(course);
				course = null;
			}
		} else if (localName.equals("teacher")) {
			detail.setTeacher(1 == CodecUtils.toInt(text, 0));
		} else if (localName.equals("switch")) {
			detail.setSwitchable(1 == CodecUtils.toInt(text, 0));
		} else if (localName.equals("gradeDetail")) {
			callback.setResult(detail);
		}
	}
}
