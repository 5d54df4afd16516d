package biz;

// 业务实现
public class Biz implements IBiz {
}
